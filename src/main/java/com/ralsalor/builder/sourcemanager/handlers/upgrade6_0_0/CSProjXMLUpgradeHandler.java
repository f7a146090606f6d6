/*
 * Adds a Content item with Include set to config.xml to a .csproj file that exists at the
 * destination. upgrade parses the given file and returns at once if the serialized document
 * already contains Include="config.xml". Otherwise it picks the first ItemGroup that holds Content
 * children and puts the new element at its start. It then logs the change and writes the document
 * to the destination file; any exception is rethrown as UpgradeException carrying the file path
 * and the cause's message.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractXMLFileHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * .csproj upgrader for the 6.0.0 runtime.
 * In this upgrade, we add config.xml to the cs proj file
 *
 */
public class CSProjXMLUpgradeHandler extends AbstractXMLFileHandler {

	private final static RalsalorServerLogger logger = new RalsalorServerLogger(CSProjXMLUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	@Override
	public boolean shouldHandleSource() {
		return getDestinationFile().exists();
	}

	@Override
	protected void upgrade(File destDirectory, File xmlFile, Map<String, String> tokens) throws SourceHandlingException {

		try {
			Document doc = initDocument(xmlFile, false);
			Element root = getRoot(doc);
			// This is a plain text search over the whole document, so a match counts wherever that
			// attribute appears, on any element.
			boolean contains = doc.asXML().contains("Include=\"config.xml\"");
			if (contains) { // already set up
				return;
			}

			List<Element> itemGroupElements = root.elements("ItemGroup");
			Element configElement = null;
			Element parentElement = null;

			// Find the ItemGroup that contains Content elements. Config.xml should live here.
			for (Element element : itemGroupElements) {
				List<Element> contentElements = element.elements("Content");
				if (null != contentElements && contentElements.size() > 0) {
					parentElement = element;
					break;
				}
			}

			// Add the new Content for config.xml
			configElement = new DefaultElement("Content", null);
			configElement.addAttribute("Include", "config.xml");

			// If no ItemGroup has Content children, the element is never attached, yet the log
			// lines and the write below still run.
			if (parentElement != null) {
				//As xml element's namespace is same as root's namespace, we should set it explicitly
				QName qName = new QName(configElement.getName(), root.getNamespace(), configElement.getName());
				configElement.setQName(qName);

				addNodeToStartOfElement(parentElement, configElement);
			}
			
			StringBuilder changes = new StringBuilder();
			changes.append("\n\t").append(logger.getFormatter().format("logger.addConfigXMLToCSProjLine1", xmlFile.getAbsolutePath()));
			changes.append("\n\t").append(logger.getFormatter().format("logger.addConfigXMLToCSProjLine2"));
			logger.info("upgrade", "logger.addConfigXMLToCSProj", changes);
			
			writeXML(doc, getDestinationFile());
		} catch (Exception e) {
			throw new UpgradeException("Upgrade process - Problem in updating entries in " + xmlFile.getAbsolutePath() + " " + e.getMessage(), e);
		}
	}

}
