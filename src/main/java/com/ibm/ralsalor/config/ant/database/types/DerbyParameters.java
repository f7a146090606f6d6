package com.ibm.ralsalor.config.ant.database.types;

/**
 * The {@code <derby>} element: an embedded Derby database in a data directory, or given by its
 * URL, with its schema and the file to which the executed SQL is logged.
 */
public class DerbyParameters extends DatabaseParameters {
	/**
	 * Where the embedded database lives. A URL, when given, replaces it.
	 */
	private String dataDir;
	private String schema;
	/**
	 * Stays null when no SQL log is wanted.
	 */
	private String logFile;

	public String getDataDir() {
		return dataDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}
}
