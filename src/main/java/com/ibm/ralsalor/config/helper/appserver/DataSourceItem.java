/*
 * Holds the settings of one data source: JNDI name, DBMS and driver class, connection details,
 * credentials, schema, extra properties, and JDBC driver locations for WAS and WAS Liberty. Each
 * value is passed once to the constructor and read back through plain getters. The encoded
 * password is the only value that can change, and it is set afterwards through
 * setUserEncodedPassword.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.io.File;

public class DataSourceItem implements Item {

    private final String jndiName;
    private final String description;
    private final String dbms;
    private final String driverClass;
    private final String host;
    private final String port;
    private final String dbname;
    private final String jdbcURL;
    private final String userName;
    private final String userPassword;
    private final String schema;

    private final DataSourcePropertyItem[] properties;
    private final File propertiesJythonFile;
    /**
     * The driver arrays and the properties array are kept as the caller's own objects, so changes
     * made to their elements after construction show through getDriverPath, getDriverDir and
     * getProperties.
     */
    private final File[] driverPath;
    private final File[] driverDir;
    private final String wasLiberty_driverDir;
    private final boolean wasLiberty_referenceLibInApp;
    private final String was_driverDir;
    private final String wasDatasourcePrefix;
    private final String wasAuthenticationPrefix;
    
    /**
     * Not final and not set by the constructor, so it stays null until setUserEncodedPassword is
     * called; nothing in this class derives it from userPassword.
     */
    private String _userEncodedPassword;
    
	/**
	 * Takes twenty positional arguments, most of them Strings, so a caller that swaps two String
	 * arguments still compiles and the values land in the wrong fields.
	 */
	public DataSourceItem(String jndiName, String description, String dbms, String driverClass, String host,
			String port, String dbname, String jdbcURL, String userName, String userPassword, String schema, DataSourcePropertyItem[] properties, File propertiesJythonFile, File[] driverPath, File[] driverDir, 
			String wasLiberty_driverDir, boolean wasLiberty_referenceLibInApp, String was_driverDir, String was_datasourcePrefix, String was_authenticationPrefix) {
		/*
		 * References are stored without cloning. This is safe for String
		 * types because strings are immutable.
		 */
		this.jndiName = jndiName;
		this.description = description;
		this.dbms = dbms;
		this.driverClass = driverClass;
		this.host = host;
		this.port = port;
		this.dbname = dbname;
		this.jdbcURL = jdbcURL;
		this.userName = userName;
		this.userPassword = userPassword;
		this.schema = schema;
		this.properties = properties;
		this.propertiesJythonFile = propertiesJythonFile;
		this.driverPath = driverPath;
		this.driverDir = driverDir;
		this.wasLiberty_driverDir = wasLiberty_driverDir;
		this.wasLiberty_referenceLibInApp = wasLiberty_referenceLibInApp;
		this.was_driverDir = was_driverDir;
		this.wasDatasourcePrefix = was_datasourcePrefix;
		this.wasAuthenticationPrefix = was_authenticationPrefix;
	}
	
	public String getWasDatasourceNamePrefix() {
	    return this.wasDatasourcePrefix; 
	}
	public String getWasAuthenticationPrefix() {
	    return this.wasAuthenticationPrefix;
	}

	public String getJNDIName() {
		return this.jndiName;
	}

	public String getDescription() {
		return this.description;
	}

	public String getDBMS() {
		return this.dbms;
	}

	public String getDriverClass() {
		return this.driverClass;
	}

	public String getHost() {
		return this.host;
	}

	public String getPort() {
		return this.port;
	}

	public String getDBName() {
		return this.dbname;
	}

	public String getJDBCURL() {
		return this.jdbcURL;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getUserPassword() {
		return this.userPassword;
	}

	public void setUserEncodedPassword(String encoded) {
	    this._userEncodedPassword = encoded;
	}

	public String getUserEncodedPassword() {
	    return this._userEncodedPassword;
	}

	public String getSchema() {
		return this.schema;
	}

	public DataSourcePropertyItem[] getProperties() {
		return this.properties;
	}

	public File getPropertiesForJythonFile() {
		return propertiesJythonFile;
	}

	public File[] getDriverPath() {
		return this.driverPath;
	}

	public File[] getDriverDir() {
		return this.driverDir;
	}
	
	/**
	 * The driver directory for WAS Liberty.
	 */
	public String getWASLibertyDriverDir() {
	    // Unlike getDriverDir, which returns File objects, this returns the Liberty location as a
	    // String exactly as it was given.
	    return this.wasLiberty_driverDir;
	}
	
	/**
	 * The location of the JDBC driver at run time for WAS
	 */
	public String getWASDriverDir() {
	    return this.was_driverDir;
	}
	
	/**
	 * True only when the wasLiberty_referenceLibInApp argument was true, and the value never
	 * changes after construction.
	 */
	public boolean isLibertyLibReferenceInAppRequired() {
	    return this.wasLiberty_referenceLibInApp;
	}
}
