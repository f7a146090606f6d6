package com.ibm.ralsalor.config.ant.database.types;

/**
 * The {@code <db2>} element, with the schema and the DB2 instance on the server.
 */
public class DB2Parameters extends NetworkedDatabaseParameters {
	/**
	 * Stays null when the attribute is not given. DB2SchemaAccess takes "", not null, to mean the
	 * default schema.
	 */
	private String schema;
	private String instance;

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}
}
