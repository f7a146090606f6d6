/*
 * Holds the analytics console's context root, WAR file and shortcuts directory as plain strings,
 * each null until set, plus a JNDI property list served through the JNDIPropertiesContainer
 * methods.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsConsoleParameters implements JNDIPropertiesContainer {
	private String contextroot;
	
	public String getContextRoot() {
		return contextroot;
	}

	public void setContextRoot(String contextroot) {
		this.contextroot = contextroot;
	}
	
	private String warfile;
	
	public String getWarFile() {
		return warfile;
	}

	public void setWarFile(String warfile) {
		this.warfile = warfile;
	}
	
	private String shortcutsDir;

	public String getShortcutsDir() {
		return shortcutsDir;
	}

	public void setShortcutsDir(String shortcutsDir) {
		this.shortcutsDir = shortcutsDir;
	}
	
	/**
	 * JNDIPropertiesContainer methods
	 */
	
	private List<JNDIProperty> properties = new ArrayList<JNDIProperty>();
	
	/**
	 * @see JNDIPropertiesContainer.getProperties()
	 */
	@Override
	public List<JNDIProperty> getProperties() {
		// Returns a read-only view, not a copy, so properties added later still show through it.
		return Collections.unmodifiableList(properties);
	}

	/**
	 * @see JNDIPropertiesContainer.setProperties()
	 */
	@Override
	public void setProperties(List<JNDIProperty> newProperties) {
		// Keeps the caller's list itself, not a copy, so later addProperty calls append to that
		// list; it must be modifiable and non-null.
		this.properties = newProperties;
	}

	/**
	 * @see JNDIPropertiesContainer.addProperty()
	 */
	@Override
	public void addProperty(JNDIProperty property){
		// Appends in call order; duplicates are kept.
		this.properties.add(property);
	}

}
