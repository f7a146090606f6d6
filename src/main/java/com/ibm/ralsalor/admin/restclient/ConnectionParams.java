package com.ibm.ralsalor.admin.restclient;

/**
 * The parameters of the connection to the administration REST services: endpoint, credentials,
 * secure mode and timeouts (in seconds, negative = not set).
 */
public class ConnectionParams {

	private final String endpoint;
	private final String user;
	private final String password;
	private final boolean secure;
	/**
	 * Timeouts are doubles in seconds; a negative value means the timeout is not set.
	 */
	private final double timeout;
	private final double connectTimeout;
	private final double socketTimeout;
	private final double connectionRequestTimeout;

	/**
	 * No argument is checked here; null and negative values are stored as given.
	 */
	public ConnectionParams(String endpoint, String user, String password, boolean secure, double timeout,
			double connectTimeout, double socketTimeout, double connectionRequestTimeout) {
		this.endpoint = endpoint;
		this.user = user;
		this.password = password;
		this.secure = secure;
		this.timeout = timeout;
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		this.connectionRequestTimeout = connectionRequestTimeout;
	}

	/**
	 * @return The root URL of the server.
	 */
	public String getEndpoint() {
		return endpoint;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public boolean getSecure() {
		return secure;
	}

	/**
	 * @return The time to wait for a complete response.
	 */
	public double getTimeout() {
		return timeout;
	}

	public double getConnectTimeout() {
		return connectTimeout;
	}

	public double getSocketTimeout() {
		return socketTimeout;
	}

	public double getConnectionRequestTimeout() {
		return connectionRequestTimeout;
	}

	/**
	 * @return A copy of these parameters with relaxed (non-secure) certificate verification.
	 */
	public ConnectionParams insecure() {
		// Only the secure flag changes; every other value, the password included, is carried over
		// unchanged.
		return new ConnectionParams(endpoint, user, password, false, timeout, connectTimeout, socketTimeout,
				connectionRequestTimeout);
	}
}
