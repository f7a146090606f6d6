package com.ibm.ralsalor.install.helper;

/**
 * An additional property of a data source: name and value.
 */
class DataSourceProperty {
	/**
	 * Both set once by the constructor and never changed.
	 */
	private final String name;
	private final String value;

	DataSourceProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
