package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.shell.AbstractShellDescriptorUpgradeHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * This class is responsible for removing ralsalorServerRootURL elements from the shell descriptor.
 */
public class RalsalorRootURLShellDescriptorRemovalUpgradeHandler extends AbstractShellDescriptorUpgradeHandler { 
	/**
	 * Only the server root URL is removed here; the shell descriptor handler does not deal with
	 * ralsalorRootURL.
	 */
	private static String[] removedElements = {"ralsalorServerRootURL"};

	@Override
	public boolean shouldModifyShellDescriptor(Document shellDescriptorXmlDocument) {
		// The descriptor is modified only when the element is present, so running this again does
		// nothing.
		for(String elementName : removedElements){
			if(getElementNamed(elementName, shellDescriptorXmlDocument.getDocumentElement()) != null){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void modifyShellDescriptor(Document shellDescriptorXmlDocument) throws SourceHandlingException {
		for(String elementName : removedElements){
			// Only the first matching element is removed on each run.
			Element element = getElementNamed(elementName, shellDescriptorXmlDocument.getDocumentElement());
			if(element != null) {
				// Obtain the parent node and delete the child.
				element.getParentNode().removeChild(element);
			}
		}
	}
}
