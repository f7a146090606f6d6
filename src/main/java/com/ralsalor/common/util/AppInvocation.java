package com.ralsalor.common.util;

public class AppInvocation {
	
	/**
	 * Enum for AppInvocation
	 *
	 */
	public enum Type{
		/**
		 * Regular EE mode
		 */
		JEE,
		/**
		 * OSGi
		 */
		OSGI,
		/**
		 * Test mode
		 */
		TEST
		};
	
	/**
	 * Process-wide and unsynchronized. It stays JEE until setType is called, and setType stores
	 * null as given.
	 */
	private static Type invType = Type.JEE;
	
	/**
	 * Sets the current type of invocation.
	 * @param t the invocation type
	 */
	public static void setType(Type t) {
		invType = t;
	}
	
	/**
	 * Gets the current type of invocation.
	 * @return the invocation type
	 */
	public static Type getType() {
		return invType;
	}

}
