package com.ibm.ralsalor.config.helper.appserver;

/**
 * An additional property of a data source, e.g. a JDBC driver property: name and value.
 */
public class DataSourcePropertyItem implements Item {

	private final String name;
	private final String value;

	public DataSourcePropertyItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
