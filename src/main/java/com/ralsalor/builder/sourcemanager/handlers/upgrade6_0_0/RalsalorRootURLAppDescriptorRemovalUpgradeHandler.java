/*
 * Removes the ralsalorServerRootURL and ralsalorRootURL elements from an application descriptor.
 * shouldModifyApplicationDescriptor returns true as soon as either name is found under the root
 * element. modifyApplicationDescriptor then detaches each element found from its parent.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationDescriptorUpgradeHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * This class is responsible for removing ralsalorServerRootURL and ralsalorRootURL elements from the application descriptor.
 */
public class RalsalorRootURLAppDescriptorRemovalUpgradeHandler extends AbstractApplicationDescriptorUpgradeHandler {
	/**
	 * Each name is looked up with getElementNamed under the document element, and only the one
	 * element returned for a name is removed.
	 */
	private static String[] removedElements = {"ralsalorServerRootURL", "ralsalorRootURL"};

	@Override
	public boolean shouldModifyApplicationDescriptor(Document applicationDescriptorXmlDocument) {
		for(String elementName : removedElements){
			if(getElementNamed(elementName, applicationDescriptorXmlDocument.getDocumentElement()) != null){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void modifyApplicationDescriptor(Document applicationDescriptorXmlDocument) throws SourceHandlingException {
		for(String elementName : removedElements){
			Element element = getElementNamed(elementName, applicationDescriptorXmlDocument.getDocumentElement());
			if(element != null) {
				// Obtain the parent node and delete the child.
				element.getParentNode().removeChild(element);
			}
		}

	}
}
