package com.ibm.ralsalor.config.ant.database.types;

/**
 * A nested {@code <property name="..." value="..."/>}: a connection property passed to the JDBC
 * driver.
 */
public class JDBCDriverProperty {
	/**
	 * Both stay null until set. The pair becomes one connection property of the driver.
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
