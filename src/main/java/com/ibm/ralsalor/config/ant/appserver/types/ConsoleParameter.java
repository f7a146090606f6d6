/*
 * Shared base for console settings: WAR file, context root and a JNDI property list exposed
 * through JNDIPropertiesContainer. Subclasses inherit all of it, and the values are strings that
 * stay null until set.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A base class for the consoles config.
 */

public abstract class ConsoleParameter implements JNDIPropertiesContainer{
	private String warfile;
	
	public String getWarFile() {
		return warfile;
	}

	public void setWarFile(String warfile) {
		this.warfile = warfile;
	}
	
	private String contextroot;
	
	public String getContextRoot() {
		return contextroot;
	}

	public void setContextRoot(String contextroot) {
		this.contextroot = contextroot;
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
		// Read-only view of the live list, so additions made later are visible through it.
		return Collections.unmodifiableList(properties);
	}

	/**
	 * @see JNDIPropertiesContainer.setProperties()
	 */
	@Override
	public void setProperties(List<JNDIProperty> newProperties) {
		// Stores the given list itself; addProperty then appends to it, so it must be modifiable
		// and non-null.
		this.properties = newProperties;
	}

	/**
	 * @see JNDIPropertiesContainer.addProperty()
	 */
	@Override
	public void addProperty(JNDIProperty property){
		this.properties.add(property);
	}
}
