/*
 * Adds the app family's keychain access group to an entitlements plist. shouldHandleSource finds
 * the keychain-access-groups array in the plist's top dict. It reports work only when that array
 * exists and does not already hold "$(AppIdentifierPrefix)" followed by the environment's app
 * family name. handleSource repeats the same lookup, appends that string element and writes the
 * document back.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.exception.RalsalorBuildRuntimeException;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.widget.descriptor.schema.IOSEnvironmentDescriptor;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

@SuppressWarnings("unchecked")
public class IOSEntitlementsPlistSourceHandler extends AbstractPlistSourceHandler {

	private static final String KEYCHAIN_ACCESS_ELEMENT = "keychain-access-groups";

	@Override
	public boolean shouldHandleSource() {
		Element dictElement = getMainDictElementFromPlist();
		Node keychainAccessArrayNode = findNextNodeByString(dictElement, KEYCHAIN_ACCESS_ELEMENT);
		// no such node - Nothing to do
		if (keychainAccessArrayNode == null)
			return false;

		// get the entitlements setting for the application
		IOSEnvironmentDescriptor environmentDescriptor = (IOSEnvironmentDescriptor) BuilderUtils.getEnvironmentDescriptor(getEnvironment(), getBuildConfiguration().getAppDescriptor());
		IOSEnvironmentDescriptor.SimpleDataSharing simpleDataSharing = environmentDescriptor.getSimpleDataSharing();
		String appFamilyName = simpleDataSharing == null ? null : simpleDataSharing.getAppFamilyName();
		// An empty or missing family name skips the check and still returns true, so handleSource
		// runs but only rewrites the document unchanged.
		if ((appFamilyName != null) && (appFamilyName.length() > 0)) {
			// check if entitlement is already set
			List<Element> elements = ((Element) keychainAccessArrayNode).elements();
			for (int i = 0; i < elements.size(); i++) {
				Element stringElement = elements.get(i);
				// Exact text match: with family name shared, a child reading
				// $(AppIdentifierPrefix)shared means the entry is already present.
				if (stringElement.getText().equals("$(AppIdentifierPrefix)" + appFamilyName))
					return false;
			}
		}
		// handling is needed
		return true;
	}

	/**
	 * Parse failures are rethrown unchecked because shouldHandleSource declares no checked
	 * exception; a plist without a top-level dict yields null here.
	 */
	private Element getMainDictElementFromPlist() {
		try {
			Document document = getPlistDocument();
			Element root = document.getRootElement();
			return root.element("dict");
		} catch (Exception e) {
			throw new RalsalorBuildRuntimeException("Resource Manager - Problem reading info.plist file " + e.getMessage(), e);
		} 
	}

	@Override
	public void handleSource() throws SourceHandlingException {

		try {
			Document document = getPlistDocument();
			Element root = document.getRootElement();
			Element dictElement = root.element("dict");
			Node keychainAccessArrayNode = findNextNodeByString(dictElement, KEYCHAIN_ACCESS_ELEMENT);

			// get the entitlements setting for the application
			IOSEnvironmentDescriptor environmentDescriptor = (IOSEnvironmentDescriptor) BuilderUtils.getEnvironmentDescriptor(getEnvironment(), getBuildConfiguration().getAppDescriptor());
			IOSEnvironmentDescriptor.SimpleDataSharing simpleDataSharing = environmentDescriptor.getSimpleDataSharing();
			String appFamilyName = simpleDataSharing == null ? null : simpleDataSharing.getAppFamilyName();
			if ((appFamilyName != null) && (appFamilyName.length() > 0)) {
				// add the item
				List<Element> elements = ((Element) keychainAccessArrayNode).elements();
				// Inserting at index size makes the new string the last child; the list from
				// dom4j's elements() is backed by the element, so this edits the document itself.
				elements.add(elements.size(), DocumentHelper.createElement("string").addText("$(AppIdentifierPrefix)" + appFamilyName));
			}

			// The document is written even when no element was added.
			writeXML(document);
		} catch (Exception e) {
			throw new RalsalorBuildRuntimeException("Resource Manager - Problem reading Entitlements*.plist file " + e.getMessage(), e);
		}
	}
}
