package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * A database reached over the network: server, port, user and password, or a JDBC URL that
 * replaces server, port and database. The password may be given scrambled.
 */
public abstract class NetworkedDatabaseParameters extends DatabaseParameters {

	private String server;
	private String port;
	private String user;
	private String password;
	/**
	 * When set, this stands in for server, port and database.
	 */
	private String url;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Returned as given, possibly still scrambled.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}
}
