/*
 * Supplies MySQL connection details in which the connecting user name also serves as the schema,
 * with a fixed driver and test query.
 */
package com.ibm.ralsalor.config.ant.database;

import java.util.Map;

import org.apache.tools.ant.types.Path;

class MySQLSchemaAccess extends DatabaseSchemaAccess {

	/**
	 * Class initialization.
	 * The schema is the user name.
	 */
	public MySQLSchemaAccess(String url, Map<String, String> connectionProperties, String user, String password, Path driverClassPath, ClassLoader driverClassLoader) {
		super(url, connectionProperties, user, password, driverClassPath, driverClassLoader);
	}

	@Override
	public String getDBMS()
	{
		return DatabaseDescriptor.MYSQL;
	}
	
	@Override
	public String getSchema() {
		// The schema follows the user, so connecting as a different user makes the scripts target
		// a different schema.
		return getUser();
	}

	@Override
	public String getDriverClassName() {
		return "com.mysql.jdbc.Driver";
	}
	
	@Override
	public String getDummyQuery() {
		return "SELECT 1";
	}

}
