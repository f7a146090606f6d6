/*
 * Sets the cacheManifest attribute to no-use on the embedded and mobile web app environment
 * elements of an application descriptor. shouldModifyApplicationDescriptor always returns true, so
 * modifyApplicationDescriptor always runs and changes only those environment elements that exist.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationDescriptorUpgradeHandler;
import com.ralsalor.common.type.Environment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * This class is responsible for setting the cacheManifest attribute of the <embedded> and <mobileWebApp> elements
 * to "no-use".
 */
public class PopulateCacheManifestPropertyUpgradeHandler extends AbstractApplicationDescriptorUpgradeHandler {

	private static final String CACHE_MANIFEST = "cacheManifest";
	private static final String NO_USE = "no-use";
	
	/**
	 * Each environment id is looked up under the root element ignoring case, so the descriptor's
	 * element names need not match the id's case.
	 */
	private Environment[] ENVS_TO_UPGRADE = new Environment[] {Environment.EMBEDDED, Environment.MOBILEWEBAPP};	
	
	@Override
	public boolean shouldModifyApplicationDescriptor(Document applicationDescriptorXmlDocument) {
		return true;
	}

	@Override
	public void modifyApplicationDescriptor(Document applicationDescriptorXmlDocument) throws SourceHandlingException {
		Element applicationElement = applicationDescriptorXmlDocument.getDocumentElement();	
		for (Environment env : ENVS_TO_UPGRADE) {	
			Element elem = getElementNamedIgnoreCase(env.getId(), applicationElement);
			if (elem != null) { //if environment exists in applicationDescriptor
				// setAttribute overwrites any existing cacheManifest value, so a second run gives
				// the same result.
				elem.setAttribute(CACHE_MANIFEST, NO_USE);
			}
		}
	}

}
