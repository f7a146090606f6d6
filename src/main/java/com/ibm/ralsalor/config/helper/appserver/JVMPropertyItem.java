package com.ibm.ralsalor.config.helper.appserver;

/**
 * A JVM system property ({@code -Dname=value}) to set in the application server.
 */
public class JVMPropertyItem implements Item {

	private final String name;
	private final String value;

	public JVMPropertyItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The value to set where the property is already set to oldValue; this value by default.
	 */
	public String getValue(String oldValue) {
		return value;
	}
}
