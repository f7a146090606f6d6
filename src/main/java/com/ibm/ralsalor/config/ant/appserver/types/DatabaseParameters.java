package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The base of the database elements inside {@code <database>}: the name of the database.
 */
public abstract class DatabaseParameters {

	/**
	 * Null until set; no default is applied here.
	 */
	private String database;

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}
}
