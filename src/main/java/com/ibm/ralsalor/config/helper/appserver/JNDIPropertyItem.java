package com.ibm.ralsalor.config.helper.appserver;

/**
 * A JNDI environment entry to declare for a web application: name, Java type and value.
 */
public class JNDIPropertyItem implements Item {

	private final String name;
	private final String type;
	private final String value;

	public JNDIPropertyItem(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
