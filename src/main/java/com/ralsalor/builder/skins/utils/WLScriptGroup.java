/*
 * Group handler titled "RalsalorFramework" that accepts script nodes whose src starts with
 * "wlclient/js" or "common/js". Null nodes, nodes without a src and nodes with an empty src are
 * rejected. The prefix check is case-sensitive, so "Common/js/x.js" does not match.
 */
package com.ralsalor.builder.skins.utils;

import org.w3c.dom.Node;

public class WLScriptGroup extends ScriptGroupHandler {
	
	private static final String WLCLIENT_JS_PREFIX = "wlclient/js";
	private static final String COMMON_JS_PREFIX = "common/js";
	private static final String WL_FRAMEWORK_TITLE = "RalsalorFramework";

	@Override
	public boolean shouldNodeBeInGroup(Node node) {
		if (node == null){
			return false;
		}
		
		String src = getScriptNodeSrc(node);
		if (src == null){
			return false;
		}
		
		if (!(src.startsWith(WLCLIENT_JS_PREFIX) || src.startsWith(COMMON_JS_PREFIX))){
			return false;
		}
		
		return true;
	}

	@Override
	public String getGroupTitle(){
		return WL_FRAMEWORK_TITLE;
	}

}
