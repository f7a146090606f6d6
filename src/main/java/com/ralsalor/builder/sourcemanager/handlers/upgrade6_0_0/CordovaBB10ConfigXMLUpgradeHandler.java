/*
 * Brings a BB10 config.xml up to a fixed set of features and permissions. upgrade parses the
 * destination file, adds each missing feature next to the last existing feature element, adds
 * missing permit entries to the last permissions element and removes the access_location_services
 * permit. The helpers addFeature and addPermission skip anything already present and record each
 * addition as a log line in the shared changes buffer. upgrade logs that buffer before writing the
 * document back, and any exception is rethrown as UpgradeException with the file path and the
 * cause's message.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractXMLFileHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.tree.DefaultElement;

/**
 * config.xml (BB10) upgrader for the 6.0.0 runtime.
 * In this upgrade, we add features and permissions to BB10 config.xml, and remove the "access_location_services" permission.
 *
 */
public class CordovaBB10ConfigXMLUpgradeHandler extends AbstractXMLFileHandler {

	private final static RalsalorServerLogger logger = new RalsalorServerLogger(CordovaBB10ConfigXMLUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	private static final String VERSION = "version";
	private static final String ID = "id";
	private static final String  REQUIRED = "required";
	private static final String TRUE = "true";
	private static final String PERMISSIONS = "permissions";
	private static final String FEATURE = "feature";
	
	/**
	 * upgrade, addFeature and addPermission all append to this instance field. It is never
	 * cleared, so calling upgrade again on the same instance logs the earlier lines as well.
	 */
	StringBuilder changes = new StringBuilder();
	
	@Override
	public boolean shouldHandleSource() {
		return getDestinationFile().exists();
	}

	@Override
	protected void upgrade(File destDirectory, File xmlFile, Map<String, String> tokens) throws SourceHandlingException {
        try {
            Document doc = initDocument(xmlFile);
            Element root = getRoot(doc);
            // Every feature below is anchored on this same element, which is looked up once before
            // any insert, so later additions do not move the anchor.
            Element lastFeature = getLastElementOf(root, FEATURE);
            
            // keys and values are parallel arrays, and values[0] is the id that addFeature checks
            // for an existing feature. Example: if a feature with id blackberry.find is already
            // present, that call adds nothing and logs nothing.
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "org.apache.cordova", TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.find", TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.identity.phone",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.pim.Address",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.pim.Contact",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.io.file",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.utils",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.io.dir",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.app.event",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.system.event",TRUE, "1.0.0" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.widgetcache",TRUE, "1.0.0" });
            // These two entries carry only the id attribute, with no required or version
            // attribute.
            addFeature(root, lastFeature, new String[] { ID }, new String[] { "blackberry.media.camera" });
            addFeature(root, lastFeature, new String[] { ID }, new String[] { "blackberry.invoked" });
            addFeature(root, lastFeature, new String[] { ID, REQUIRED, VERSION }, new String[] { "blackberry.media.microphone", TRUE, "1.0.0" });
                   
            Element permissions = getLastElementOf(root, PERMISSIONS);
            
            // Add the new Permissions
            addPermission(permissions, "access_pimdomain_contacts");
            addPermission(permissions, "read_geolocation");
            
        	// remove deprecated permissions
			removeNodeByText(permissions, "access_location_services");
			// This line is appended whether or not such a permit existed, so changes is never
			// empty past this point and the file is written on every run.
			changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeBB10ConfigXmlToCordova260.RemovedPermission", "access_location_services"));
            
            if (changes.length() > 0) {
                logger.info("upgrade", "logger.upgradeBB10ConfigXmlToCordova260", xmlFile.getAbsolutePath(), changes.toString());
                writeXML(doc);
            }
        } catch (Exception e) {
            throw new UpgradeException("Upgrade process - Problem in updating entries in " + xmlFile.getAbsolutePath() + " " + e.getMessage(), e);
        }
    }
	
	/**
	 * Builds the feature with createElementWithNS from the root, inserts it after insertAfer and
	 * notes the added id in changes.
	 */
	private void addFeature(Element root, Element insertAfer, String[] keys, String[] values) {
		if (!isAttributeExists (root, values [0], FEATURE, ID)) {
            Element  element = createElementWithNS(root, FEATURE, keys, values, null);
            addElementAferNode(insertAfer, element);
            changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeBB10ConfigXmlToCordova260.AddedFeature", values [0]));
        }
	}
	
	/**
	 * Skips a permission already permitted, so rerunning does not duplicate entries; the permit
	 * carries the value as text.
	 */
	private void addPermission(Element root, String value) {
		// Compares against the trimmed text of every direct child, whatever its element name, so
		// surrounding whitespace in an existing permit does not defeat the duplicate check.
		for (Element permit : root.elements()) {
			if (value.equals(permit.getTextTrim())) {
				return;
			}
		}
		{
            Element  element = new DefaultElement("permit", null);       
            // As xml element's namespace is same as root's namespace, we should set it explicitly
            QName qName = QName.get(element.getName(), root.getNamespace());
            element.setQName(qName);
            element.setText(value);
			root.add(element);
			changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeBB10ConfigXmlToCordova260.AddedPermission", value));
        }
	}
}
