package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The {@code <db2>} element, with the schema of the tables.
 */
public class DB2Parameters extends NetworkedDatabaseParameters {

	/**
	 * Null when the attribute is not set; no default is applied here.
	 */
	private String schema;

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
