package com.ibm.ralsalor.config.dbmigration.entities.admin;

/**
 * Interface for entities that provide a debug string representation.
 */
public interface Debuggable {

	/**
	 * returns a string debug representation of the object.
	 */
	public String toStringDebug();

	/**
	 * returns the simple name of the entity class.
	 */
	public String getEntitySimpleName();
}
