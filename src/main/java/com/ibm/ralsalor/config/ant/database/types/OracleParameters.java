package com.ibm.ralsalor.config.ant.database.types;

/**
 * The {@code <oracle>} element, with the passwords of the SYS and SYSTEM users, needed to create
 * the database or the user (possibly encoded; the decoded forms are set once fetched).
 */
public class OracleParameters extends NetworkedDatabaseParameters {
	/**
	 * The SYS and SYSTEM passwords as given, possibly encoded. Each stays null when its attribute
	 * is absent.
	 */
	private String sysPassword;
	private String systemPassword;
	/**
	 * Null until the matching password has been fetched and decoded.
	 */
	private char[] decodedSYSPassword;
	private char[] decodedSYSTEMPassword;

	public String getSYSPassword() {
		return sysPassword;
	}

	public void setSYSPassword(String sysPassword) {
		this.sysPassword = sysPassword;
	}

	public String getSYSTEMPassword() {
		return systemPassword;
	}

	public void setSYSTEMPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}

	public void setDecodedSYSPassword(char[] decodedSYSPassword) {
		this.decodedSYSPassword = decodedSYSPassword;
	}

	public void setDecodedSYSTEMPassword(char[] decodedSYSTEMPassword) {
		this.decodedSYSTEMPassword = decodedSYSTEMPassword;
	}
}
