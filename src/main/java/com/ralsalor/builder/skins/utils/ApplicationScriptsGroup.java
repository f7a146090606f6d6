/*
 * Script group handler titled "User" whose shouldNodeBeInGroup accepts any non-null node,
 * regardless of its attributes.
 */
package com.ralsalor.builder.skins.utils;

import org.w3c.dom.Node;

public class ApplicationScriptsGroup extends ScriptGroupHandler{
	
	private static final String APPLICATION_GROUP_TITLE = "User";

	@Override
	public boolean shouldNodeBeInGroup(Node node) {
		if (node == null){
			return false;
		}
		
		return true;
	}

	@Override
	public String getGroupTitle() {
		return APPLICATION_GROUP_TITLE;
	}

}
