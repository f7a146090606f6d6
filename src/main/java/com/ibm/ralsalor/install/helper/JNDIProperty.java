package com.ibm.ralsalor.install.helper;

/**
 * A JNDI environment entry to declare for an application: name, Java type and value.
 */
class JNDIProperty {
	private final String name;
	/**
	 * A Java class name; readJNDIProperties always gives java.lang.String.
	 */
	private final String type;
	private final String value;

	JNDIProperty(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getType() {
		return type;
	}

	String getValue() {
		return value;
	}
}
