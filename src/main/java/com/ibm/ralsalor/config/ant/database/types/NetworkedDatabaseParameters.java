package com.ibm.ralsalor.config.ant.database.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a database reached over the network: server, port, the user and its password
 * (possibly encoded; the decoded form is set once it has been fetched), and the nested
 * {@code <dba>} elements.
 */
public class NetworkedDatabaseParameters extends DatabaseParameters {
	private String server;
	/**
	 * Kept as text, exactly as given. It is not parsed as a number here.
	 */
	private String port;
	private String user;
	/**
	 * The attribute as given, possibly encoded. The decoded form goes to decodedPassword instead.
	 */
	private String password;
	/**
	 * Null until the password has been fetched and decoded.
	 */
	private char[] decodedPassword;
	/**
	 * Never null as created. getDBAs returns this list itself, so callers see every later addDBA.
	 */
	private List<NetworkedDatabaseDBA> dbas = new ArrayList<NetworkedDatabaseDBA>();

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public char[] getDecodedPassword() {
		return decodedPassword;
	}

	public void setDecodedPassword(char[] decodedPassword) {
		this.decodedPassword = decodedPassword;
	}

	public List<NetworkedDatabaseDBA> getDBAs() {
		return dbas;
	}

	public void addDBA(NetworkedDatabaseDBA dba) {
		dbas.add(dba);
	}
}
