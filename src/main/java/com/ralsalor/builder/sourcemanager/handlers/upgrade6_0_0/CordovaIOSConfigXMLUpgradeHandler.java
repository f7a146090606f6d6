/*
 * Brings an iOS Cordova config XML file up to date in place. upgrade parses the file and renames a
 * root element called cordova to widget. It then inserts each missing preference at the start of
 * the root and each missing plugin at the end of an existing plugins element. Every edit adds a
 * line to one shared StringBuilder, and its length later decides whether anything is logged and
 * written. Any failure surfaces as an UpgradeException.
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
import org.dom4j.dom.DOMElement;

public class CordovaIOSConfigXMLUpgradeHandler extends AbstractXMLFileHandler {
	private static final RalsalorServerLogger logger = new RalsalorServerLogger(CordovaIOSConfigXMLUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);
	/**
	 * Preference names checked under the root; each new preference gets a name attribute from this
	 * set and a value attribute, which is false for all but the splash fade duration.
	 */
	private static final String KEYBOARD_SHRINKS_VIEW = "KeyboardShrinksView";
	private static final String HIDE_KEYBOARD_FORM_ACCESSORY_BAR = "HideKeyboardFormAccessoryBar";
	private static final String FADE_SPLASH_SCREEN_DURATION = "FadeSplashScreenDuration";
	private static final String FADE_SPLASH_SCREEN = "FadeSplashScreen";
	private static final String FALSE = "false";
	private static final String VALUE = "value";
	private static final String NAME = "name";
	private static final String DISALLOW_OVERSCROLL = "DisallowOverscroll";
	private static final String PREFERENCE = "preference";
	private static final String PLUGIN = "plugin";
	private static final String PLUGINS = "plugins";

	/**
	 * Plugin names checked under the plugins element; each missing one is added with its name
	 * repeated in both attributes, e.g. WifiPlugin gives name=WifiPlugin and value=WifiPlugin.
	 */
	private static final String WIFI_PLUGIN = "WifiPlugin";
	private static final String CORE_LOCATION_GET_LOCATION_PLUGIN = "CoreLocationGetLocationPlugin";
	private static final String CORE_LOCATION_WATCH_PLUGIN = "CoreLocationWatchPlugin";
	private static final String SIGNIFICANT_LOCATION_CHANGE_GET_LOCATION_PLUGIN = "SignificantLocationChangeGetLocationPlugin";
	private static final String SIGNIFICANT_LOCATION_CHANGE_WATCH_PLUGIN = "SignificantLocationChangeWatchPlugin";
	private static final String ANALYTICS_CONFIGURATOR = "AnalyticsConfigurator";

	@Override
	public boolean shouldHandleSource() {
		// Skips the upgrade entirely when the target config file is absent, so projects without it
		// are not touched.
		return getDestinationFile().exists();
	}

	@Override
	protected void upgrade(File destDirectory, File xmlFile, Map<String, String> tokens) throws SourceHandlingException {
		try {
			Document doc = initDocument(xmlFile);
			Element root = getRoot(doc);
			// Collects one newline-and-tab prefixed line per edit; if it is still empty at the
			// end, the document is neither logged nor written.
			StringBuilder changes = new StringBuilder();
			// dom4j setName changes only the element's name, so the root keeps its attributes and
			// children; the preference checks that follow run against the renamed root.
			if ("cordova".equals(root.getName())) {
				root.setName("widget");
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.RenameCordovaToWidget"));
			}
			// Each preference block follows one pattern: call isAttributeExists with the
			// preference name, element name and attribute name, and only on false build a
			// name/value element, put it at the start of the root and record the change.
			if (!isAttributeExists(root, DISALLOW_OVERSCROLL, PREFERENCE, NAME)) {
				DOMElement element = createElement(PREFERENCE, new String[] { NAME, VALUE }, new String[] { DISALLOW_OVERSCROLL, FALSE }, null);
				addElementToStart(root, element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.AddedDisallowOverscroll"));
			}
			if (!isAttributeExists(root, FADE_SPLASH_SCREEN, PREFERENCE, NAME)) {
				DOMElement element = createElement(PREFERENCE, new String[] { NAME, VALUE }, new String[] { FADE_SPLASH_SCREEN, FALSE }, null);
				addElementToStart(root, element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.AddedFadeSplashScreen"));
			}
			if (!isAttributeExists(root, FADE_SPLASH_SCREEN_DURATION, PREFERENCE, NAME)) {
				// Unlike the other preferences, the duration default is the string 0.25 rather
				// than false.
				DOMElement element = createElement(PREFERENCE, new String[] { NAME, VALUE }, new String[] { FADE_SPLASH_SCREEN_DURATION, "0.25" }, null);
				addElementToStart(root, element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.AddedFadeSplashScreenDuration"));
			}
			if (!isAttributeExists(root, HIDE_KEYBOARD_FORM_ACCESSORY_BAR, PREFERENCE, NAME)) {
				DOMElement element = createElement(PREFERENCE, new String[] { NAME, VALUE }, new String[] { HIDE_KEYBOARD_FORM_ACCESSORY_BAR, FALSE }, null);
				addElementToStart(root, element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.HideKeyboardFormAccessoryBar"));
			}
			if (!isAttributeExists(root, KEYBOARD_SHRINKS_VIEW, PREFERENCE, NAME)) {
				DOMElement element = createElement(PREFERENCE, new String[] { NAME, VALUE }, new String[] { KEYBOARD_SHRINKS_VIEW, FALSE }, null);
				addElementToStart(root, element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXmlToCordova260.AddedKeyboardShrinksView"));
			}
			// dom4j returns the first child named plugins or null; with null, every plugin step is
			// skipped and no plugins element is created.
			Element plugins = root.element(PLUGINS);
			if (plugins != null) {
				if (!isAttributeExists(plugins, WIFI_PLUGIN, PLUGIN, NAME)) {
					DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { WIFI_PLUGIN, WIFI_PLUGIN }, null);
					// Plugins are appended after the existing children, while preferences go to
					// the start of the root.
					plugins.add(element);
					changes.append("\n\t").append(logger.getFormatter().format("logger.AddedWifiPlugin"));
				}

				if (!isAttributeExists(plugins, CORE_LOCATION_GET_LOCATION_PLUGIN, PLUGIN, NAME)) {
					DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { CORE_LOCATION_GET_LOCATION_PLUGIN, CORE_LOCATION_GET_LOCATION_PLUGIN },
							null);
					plugins.add(element);
					changes.append("\n\t").append(logger.getFormatter().format("logger.AddedCoreLocationGetLocationPlugin"));
				}

				if (!isAttributeExists(plugins, CORE_LOCATION_WATCH_PLUGIN, PLUGIN, NAME)) {
					DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { CORE_LOCATION_WATCH_PLUGIN, CORE_LOCATION_WATCH_PLUGIN }, null);
					plugins.add(element);
					changes.append("\n\t").append(logger.getFormatter().format("logger.AddedCoreLocationWatchPlugin"));
				}

				if (!isAttributeExists(plugins, SIGNIFICANT_LOCATION_CHANGE_GET_LOCATION_PLUGIN, PLUGIN, NAME)) {
					DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { SIGNIFICANT_LOCATION_CHANGE_GET_LOCATION_PLUGIN,
							SIGNIFICANT_LOCATION_CHANGE_GET_LOCATION_PLUGIN }, null);
					plugins.add(element);
					changes.append("\n\t").append(logger.getFormatter().format("logger.AddedSignificantChangeLocationGetLocationPlugin"));
				}

				if (!isAttributeExists(plugins, SIGNIFICANT_LOCATION_CHANGE_WATCH_PLUGIN, PLUGIN, NAME)) {
					DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { SIGNIFICANT_LOCATION_CHANGE_WATCH_PLUGIN, SIGNIFICANT_LOCATION_CHANGE_WATCH_PLUGIN },
							null);
					plugins.add(element);
					changes.append("\n\t").append(logger.getFormatter().format("logger.AddedSignificantChangeLocationWatchPlugin"));
				}
			}

			// This check sits outside the plugins block, so it repeats the null guard; the element
			// is added in the same way as the five plugins above.
			if (plugins != null && !isAttributeExists(plugins, ANALYTICS_CONFIGURATOR, PLUGIN, NAME)) {
				DOMElement element = createElement(PLUGIN, new String[] { NAME, VALUE }, new String[] { ANALYTICS_CONFIGURATOR, ANALYTICS_CONFIGURATOR }, null);
				plugins.add(element);
				changes.append("\n\t").append(logger.getFormatter().format("logger.upgradeIOSConfigXml.AddedAnalyticsConfigurator"));
			}

			// A run that makes no edit neither logs nor rewrites the file; otherwise the log call
			// receives the absolute path and the collected change lines.
			if (changes.length() > 0) {
				logger.info("upgrade", "logger.upgradeIOSConfigXmlToCordova260", xmlFile.getAbsolutePath(), changes.toString());
				writeXML(doc);
			}
		} catch (Exception e) {
			throw new UpgradeException("Upgrade process - Problem in updating entries in " + xmlFile.getAbsolutePath() + " " + e.getMessage(), e);
		}
	}

}
