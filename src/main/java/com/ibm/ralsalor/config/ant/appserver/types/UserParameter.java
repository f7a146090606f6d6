package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The {@code <user role name password>} element: a user to create in the application server with
 * a security role of the application.
 */
public class UserParameter {

	private String role;
	private String name;
	/**
	 * Stored and returned as given; nothing in this class decodes or checks it.
	 */
	private String password;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
