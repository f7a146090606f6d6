package com.ibm.ralsalor.config.ant.database.types;

/**
 * A nested {@code <dba user="..." password="..."/>}: an administrator account used to create the
 * database or to give the user access to it. The password may be encoded; the decoded form is set
 * once it has been fetched.
 */
public class NetworkedDatabaseDBA {
	private String user;
	/**
	 * The attribute as given, possibly encoded. It is never replaced by the decoded form.
	 */
	private String password;
	/**
	 * Null until the password has been fetched and decoded.
	 */
	private char[] decodedPassword;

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
}
