/*
 * Group handler titled "wljq" that accepts only script nodes whose src equals "common/js/wljq.js"
 * ignoring case, so "Common/JS/WLJQ.js" matches while a node without a src or with an empty one is
 * rejected.
 */
package com.ralsalor.builder.skins.utils;

import org.w3c.dom.Node;

public class WLJQScriptGroupHandler extends ScriptGroupHandler {

	private static final String TARGET_SRC = "common/js/wljq.js";
	private static final String WLJQ_TITLE = "wljq";

	@Override
	public boolean shouldNodeBeInGroup(Node node) {
		String src = getScriptNodeSrc(node);
		if (src == null) {
			return false;
		}

		if (src.equalsIgnoreCase(TARGET_SRC)) {
			return true;
		}
		return false;
	}

	@Override
	public String getGroupTitle() {
		return WLJQ_TITLE;
	}
}
