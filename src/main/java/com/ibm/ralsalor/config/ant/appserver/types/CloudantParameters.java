/*
 * Adds Cloudant-specific settings to the networked database parameters: database names,
 * validation, timeouts, connection limit and proxy. Every value is kept as the raw string it was
 * given, and none is parsed or checked here.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all parameters that are required to create a Cloudant connection data source.
 * The data is stored mainly as String, since all data come from ANT and require to be transformed before.
 */
public class CloudantParameters extends NetworkedDatabaseParameters {

	/**
	 * The prefix and the full database name are independent fields; neither is derived from the
	 * other.
	 */
	private String dbNamePrefix;

	public String getDBNamePrefix() {
		return dbNamePrefix;
	}

	public void setDBNamePrefix(String dbNamePrefix) {
		this.dbNamePrefix = dbNamePrefix;
	}
	
	private String dbNameFull;
	
	public String getDBName() {
		return dbNameFull;
	}

	public void setDBName(String dbNameFull) {
		this.dbNameFull = dbNameFull;
	}
	
	/**
	 * Defaults to the string "true" from Boolean.TRUE.toString(), so validation is on unless set
	 * otherwise; any other string is stored unchecked.
	 */
	private String validate = Boolean.TRUE.toString();

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	/**
	 * Null means no value was supplied; a number given as text stays text.
	 */
	private String connectTimeout = null;

	public String getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	private String socketTimeout = null;

	public String getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(String socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	/**
	 * Connection limit and proxy settings are kept as unparsed strings and are null by default.
	 */
	private String maxConnections = null;
	private String proxyHost;
	private String proxyPort;

	public String getMaxConnections() {
		return maxConnections;
	}

	public void setMaxConnections(String maxConnections) {
		this.maxConnections = maxConnections;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}	
}
