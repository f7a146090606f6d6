/*
 * Supplies Derby connection details for schema creation and upgrade: the quoted schema name
 * doubles as the user, the password is always empty, the embedded driver is fixed, and the URL can
 * optionally ask Derby to create the database.
 */
package com.ibm.ralsalor.config.ant.database;

import java.util.Map;

import org.apache.tools.ant.types.Path;

class DerbySchemaAccess extends DatabaseSchemaAccess {
	private final String schema;

	/**
	 * Class initialization.
	 * Note that the user name is the quoted schema and the password is forced to the empty string.
	 */
	public DerbySchemaAccess(String url, Map<String,String> connectionProperties, String schema, Path driverClassPath, ClassLoader driverClassLoader ) {
		// For schema RALSALOR the user becomes "RALSALOR" with the quotes; an empty schema gives
		// an empty user rather than a pair of bare quotes.
		super( url, connectionProperties, schema.equals("") ? "" : ("\"" + schema + "\""), "", driverClassPath, driverClassLoader );
		this.schema = schema;
	}

	private boolean createIfNotExists = false;
	public void setCreateIfNotExists( boolean createIfNotExists ) {
		this.createIfNotExists = createIfNotExists;
	}
	
	@Override
	public String getDBMS() {
		return DatabaseDescriptor.DERBY;
	}

	@Override
	public String getJDBCURL()
	{
		// The flag is read on each call, so setCreateIfNotExists must run before the URL is used:
		// jdbc:derby:db becomes jdbc:derby:db;create=true.
		return super.getJDBCURL() + (createIfNotExists ? ";create=true" : "");
	}

	@Override
	public String getSchema() {
		return schema;
	}

	@Override
	public String getDriverClassName() {
		return "org.apache.derby.jdbc.EmbeddedDriver";
	}

	@Override
	public String getDummyQuery() {
		return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
	}
}
