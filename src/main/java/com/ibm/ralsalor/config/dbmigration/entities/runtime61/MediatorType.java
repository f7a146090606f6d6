package com.ibm.ralsalor.config.dbmigration.entities.runtime61;

/**
 * The possible types of mediators 
 */
public enum MediatorType {
	/**
	 * Any new constant should go before Unsupported, so the ordinals of the existing constants
	 * stay unchanged.
	 */
	Apple,
	Google,
	Blackberry,
	SMS,
	Microsoft,
	Unsupported
}
