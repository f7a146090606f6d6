/*
 * Supplies Oracle connection details: the name passed through OracleUtil.protectUserName is used
 * to connect, while the name as given is reported as the schema.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.util.database.OracleUtil;

import java.util.Map;

import org.apache.tools.ant.types.Path;

class OracleSchemaAccess extends DatabaseSchemaAccess {
	/**
	 * This shadows the superclass value, so getUser() returns the protected form and getSchema()
	 * returns this raw one.
	 */
	private final String user;
	
	/**
	 * Class initialization.
	 * The protected user name is used to connect; the unprotected one is the schema.
	 */
	public OracleSchemaAccess(String url, Map<String, String> connectionProperties, String user, String password, Path driverClassPath, ClassLoader driverClassLoader) {
		super(url, connectionProperties, OracleUtil.protectUserName(user), password, driverClassPath, driverClassLoader);
		this.user = user;
	}

	@Override
	public String getDBMS()
	{
		return DatabaseDescriptor.ORACLE;
	}
	
	@Override
	public String getSchema() {
		return user;
	}

	@Override
	public String getDriverClassName() {
		return "oracle.jdbc.OracleDriver";
	}
	
	@Override
	public String getDummyQuery() {
		// DUAL is Oracle's one-row table, so this query returns a single row when the connection
		// works.
		return "SELECT 1 FROM DUAL";
	}
}
