package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.List;

/**
 * An interface for the objects that contain JNDIProperty sub-tags inside.
 */

public interface JNDIPropertiesContainer {
	/**
	 * returns a list of the contained properties.
	 * @return List<JNDIProperty>
	 */
	public List<JNDIProperty> getProperties();
	
	/**
	 * Stores the new list of properties in the container.
	 * 
	 * @param newProperties
	 */
	public void setProperties(List<JNDIProperty> newProperties);
	
	/**
	 * Adds a new property to the properties list.
	 * 
	 * @param property
	 */
	public void addProperty(JNDIProperty property);

}
