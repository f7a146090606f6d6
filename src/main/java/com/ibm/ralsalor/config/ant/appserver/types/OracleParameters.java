package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all parameters that are required to create an Oracle connection data source.
 * The data is stored mainly as String, since all data come from ANT and require to be transformed.
 * before.
 */

public class OracleParameters extends NetworkedDatabaseParameters {

	/**
	 * False unless it is set, so the connection URL stays in its default form.
	 */
	private boolean isServiceNameUrl;

	public boolean isServiceNameURL() {
		return isServiceNameUrl;
	}

	public void setIsServiceNameUrl(boolean isServiceNameUrl) {
		this.isServiceNameUrl = isServiceNameUrl;
	}
}
