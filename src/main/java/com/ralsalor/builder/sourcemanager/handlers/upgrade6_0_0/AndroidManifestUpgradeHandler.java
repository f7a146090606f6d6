/*
 * Inserts a service element named .ForegroundService into the application element of an Android
 * manifest, just before the first existing service. upgrade first reads the destination file as
 * plain text and does nothing if that name already appears anywhere in it, so a rerun does not add
 * a second entry. Otherwise it parses the file, splices a newline-and-tab text node and the new
 * element into the application's content list, and writes the document back.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.android.AbstractAndroidManifestHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMElement;
import org.dom4j.tree.DefaultText;

/**
 * AndroidManifest.xml upgrader for the 6.0.0 runtime.
 * In this upgrade, we add the ForegroundService service element.
 */
public class AndroidManifestUpgradeHandler extends AbstractAndroidManifestHandler {

	private final static RalsalorServerLogger logger = new RalsalorServerLogger(AndroidManifestUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	private final static String SERVICE = "service";
	private final static String SERVICE_NAME = ".ForegroundService";

	@Override
	protected void upgrade(File destDirectory, File androidManifestFile, Map<String, String> tokens) throws SourceHandlingException {

		String androidManifestContent = null;
		File destFile = getDestinationFile();
		try {
			androidManifestContent = FileUtils.readFileToString(destFile);
		} catch (Exception e) {
			throw new UpgradeException("Upgrade process - cannot update content of AndroidManifest.xml file", e);
		}
		if(!androidManifestContent.contains(SERVICE_NAME)) {
			try{
				Document doc = initDocument(destFile);
				Element root = getRoot(doc);
				Element applicationElement = root.element("application");
				DOMElement foregroundSrvElement = new DOMElement(SERVICE);
				foregroundSrvElement.addAttribute("android:name", SERVICE_NAME);

				int nodeIndex = 0;
				int firstServiceElementIndex = 0;
				// nodeIndex counts content nodes from 1, text and comments included, so
				// firstServiceElementIndex stays 0 only when there is no service child; otherwise
				// it holds the 1-based position of the first service.
				for (Object node : applicationElement.content()) {
					++nodeIndex;
					if((node instanceof Element) && ((Element) node).getName().equals(SERVICE) && (firstServiceElementIndex == 0)){
						firstServiceElementIndex = nodeIndex;
					}
				}
				// Without a service, inserts as if one followed the last node (its closing white space).
				if (firstServiceElementIndex == 0) {
					firstServiceElementIndex = applicationElement.content().size() + 1;
				}
				// Inserts before the first service. Example: first service at position 4 puts the
				// text at index 2 and the new element at index 3.
				applicationElement.content().add(firstServiceElementIndex -2, new DefaultText("\n\t"));
				applicationElement.content().add(firstServiceElementIndex -1, foregroundSrvElement);
				writeXML(doc);
			} catch(Exception e){
				throw new SourceHandlingException("Source handling process - cannot update content of " + destFile, e);
			} 
		}
	}
}
