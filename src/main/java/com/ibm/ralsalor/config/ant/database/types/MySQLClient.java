package com.ibm.ralsalor.config.ant.database.types;

/**
 * A nested {@code <client hostName="..."/>}: a host (name or IP address) from which the user may
 * connect to the MySQL database.
 */
public class MySQLClient {
	/**
	 * A host name or an IP address. Stays null when the attribute is not given.
	 */
	private String hostName;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
