package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractXMLFileHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMElement;

/**
 *  config.xml (android) upgrader for the 6.0.0 runtime.
 *  In this upgrade, we add <access ... ></access> with origin = ".*"
 *
 */
public class CordovaAndroidConfigXMLUpgradeHandler extends AbstractXMLFileHandler {

	private final static RalsalorServerLogger logger = new RalsalorServerLogger(CordovaAndroidConfigXMLUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);
	private static final String VALUE = ".*";
	private static final String ACCESS = "access";
	private static final String ORIGIN = "origin";
	private static final String LOCAL_PAGES_URI = "http://127.0.0.1*";
	
	@Override
	public boolean shouldHandleSource() {
		return getDestinationFile().exists();
	}

	@Override
	protected void upgrade(File destDirectory, File xmlFile, Map<String, String> tokens) throws SourceHandlingException {
        try {
            Document doc = initDocument(xmlFile);
            Element root = getRoot(doc);
            Attribute originAttribute;

            StringBuilder changes = new StringBuilder();
            List<Element> accessElements = root.elements(ACCESS);
            if (accessElements != null && accessElements.size() > 1) { // already set
                return;
            } else if (accessElements.size() == 1) {
                originAttribute = accessElements.get(0).attribute(ORIGIN);
                if (originAttribute != null && originAttribute.getValue().contains(LOCAL_PAGES_URI)) {
                    DOMElement element = createElement(ACCESS, new String[] { ORIGIN }, new String[] { VALUE }, null);
                    addElementToStart(root, element);
                    changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeAndroidConfigXmlToCordova260.access"));
                }
            }

            // Only the branch above fills changes, so its length doubles as the flag for whether
            // the document was modified.
            if(changes.length() > 0){
                logger.info("upgrade", "logger.upgradeAndroidConfigXmlToCordova260", xmlFile.getAbsolutePath(), changes.toString());
                writeXML(doc);
            }
        } catch (Exception e) {
            throw new UpgradeException("Upgrade process - Problem in updating entries in " + xmlFile.getAbsolutePath() + " " + e.getMessage(), e);
        }
    }	
}
