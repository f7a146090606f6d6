package com.ibm.ralsalor.config.helper.appserver;

/**
 * Edits the server.xml of a Liberty server.
 */
public class WASLibertyAugmentServerXML {

	/**
	 * Matches a security constraint element by its secured URLs.
	 */
	public static class SecurityConstraintElementMatcher extends DecentXMLHelper.NamedElementMatcher {

		public SecurityConstraintElementMatcher(String tag, String idAttr, String name) {
			super(tag, idAttr, name);
		}
	}
}
