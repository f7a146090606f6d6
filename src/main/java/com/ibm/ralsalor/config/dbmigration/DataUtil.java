/*
 * Shared constants and null-safe helpers. The OpenJPA property keys are the names under which
 * DatabaseConfig mirrors its connection settings into its property map. The class cannot be
 * instantiated.
 */
package com.ibm.ralsalor.config.dbmigration;

public class DataUtil {
	public static final boolean DEBUG_JPA_ENTITIES = true;
	
	// Properties
	public static final String PROP_NAME_DRIVER =   "openjpa.ConnectionDriverName";
	public static final String PROP_NAME_URL =  	"openjpa.ConnectionURL";
	public static final String PROP_NAME_USER =     "openjpa.ConnectionUserName";
	public static final String PROP_NAME_PASSWORD = "openjpa.ConnectionPassword";
	public static final String PROP_NAME_SCHEMA = "openjpa.jdbc.Schema";
	public static final String PROP_NAME_CLASS_RESOLVER = "openjpa.ClassResolver";

	private DataUtil() {}
	
	/**
	 * Two nulls count as equal because the identity test runs first. A single null is never equal
	 * to anything.
	 */
	public static boolean isEqual(Object first, Object second) {
		if (first == second) {
			return true;
		}
		else if ( (first==null) || (second==null) ) {
			return false;
		}
		return first.equals(second);
	}
	public static boolean isNullOrEmpty(String arg) {
		return ( (arg==null) || (arg.length()==0) );
	}


}
