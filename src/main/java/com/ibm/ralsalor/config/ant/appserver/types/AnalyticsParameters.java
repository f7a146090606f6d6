package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The {@code <analytics>} element of a project runtime: whether the runtime reports to an
 * Analytics server, its service and console URLs, the user and password to reach it, the tenant,
 * whether logs are forwarded, and whether the connection is checked ("true") before installing.
 */
public class AnalyticsParameters {

	/**
	 * Defaults to true, so an element without this attribute takes part in the install.
	 */
	private boolean install = true;
	private String analyticsURL;
	private String consoleURL;
	private String username;
	private String password;
	private String tenant;
	/**
	 * Kept as the text given, for example "true"; it is not parsed here.
	 */
	private String forwardLogsEnabled;
	/**
	 * Kept as text like forwardLogsEnabled. Per the class comment, "true" asks for the connection
	 * check.
	 */
	private String validate;

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public String getAnalyticsURL() {
		return analyticsURL;
	}

	public void setAnalyticsURL(String analyticsURL) {
		this.analyticsURL = analyticsURL;
	}

	public String getConsoleURL() {
		return consoleURL;
	}

	public void setConsoleURL(String consoleURL) {
		this.consoleURL = consoleURL;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getForwardLogsEnabled() {
		return forwardLogsEnabled;
	}

	public void setForwardLogsEnabled(String forwardLogsEnabled) {
		this.forwardLogsEnabled = forwardLogsEnabled;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}
}
