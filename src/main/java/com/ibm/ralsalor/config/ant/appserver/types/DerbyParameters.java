package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all parameters that are required to create a Derby connection data source.
 * The data is stored mainly as String, since all data come from ANT and require to be transformed;
 * before.
 */

public class DerbyParameters extends DatabaseParameters {
	/**
	 * Derby has its own data directory and schema instead of the fields of the networked
	 * databases.
	 */
	private String dataDir;

	public String getDataDir() {
		return dataDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}
	
	private String schema;
	

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
