/*
 * Base class that sorts script DOM nodes into a list of consecutive groups under one title. A
 * handler starts with one empty group, and addNodeToGroup appends to the current group.
 * createNewScriptGroupIfNeeded advances to a fresh group only when the current one already holds
 * nodes, so repeated calls never leave two empty groups in a row. Subclasses decide membership
 * through shouldNodeBeInGroup, and the path-based ones read the src attribute via
 * getScriptNodeSrc.
 */
package com.ralsalor.builder.skins.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public abstract class ScriptGroupHandler {
	
	private static final String SRC_ATTRIBUTE = "src";
	
	public static class ScriptGroup{
		
		public List<Node> getScripts() {
			return scripts;
		}

		public boolean isEmpty() {
			return scripts.isEmpty();
		}

		private List<Node> scripts = new ArrayList<Node>();
		
		public void addNode(Node node){
			scripts.add(node);
		}
		
	}
	
	private List<ScriptGroup> scriptGroups;
	/**
	 * Always points at the last group in scriptGroups, since groups are only appended and the
	 * index moves with each append.
	 */
	private int currentActiveGroupIndex = 0;
	
	public ScriptGroupHandler(){
		ScriptGroup group = new ScriptGroup();
		scriptGroups = new ArrayList<ScriptGroup>();
		scriptGroups.add(group);
	}
	
	public List<ScriptGroup> getScriptGroups(){
		return this.scriptGroups;
	}

	protected String getScriptNodeSrc(Node scriptTag) {
		Node srcNode = scriptTag.getAttributes().getNamedItem(SRC_ATTRIBUTE);
		if (srcNode == null){
			return null;
		}
		
		String src = srcNode.getNodeValue();
		// A missing src attribute and an empty value both yield null, so callers need only one
		// check.
		if (src == null || src.isEmpty()){
			return null;
		}
		
		return src;
	}
	
	public abstract boolean shouldNodeBeInGroup(Node node);
	
	public abstract String getGroupTitle();

	public void createNewScriptGroupIfNeeded() {
		if (!scriptGroups.get(currentActiveGroupIndex).isEmpty()){
			//Current group is not empty - meaning that a new script group shall be opened
			currentActiveGroupIndex++;
			ScriptGroup group = new ScriptGroup();
			scriptGroups.add(group);
		}
		
	}

	public void addNodeToGroup(Node node) {
		scriptGroups.get(currentActiveGroupIndex).addNode(node);
	}

	public boolean isEmpty() {
		// Only the list of groups is checked, not their contents; because the constructor adds one
		// group, a handler holding a single empty group is not reported as empty.
		if (scriptGroups.isEmpty()){
			return true;
		}
		return false;
	}
	
}
