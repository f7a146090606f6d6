package com.ibm.ralsalor.config.util.appserver;

/**
 * Represents a network address by giving a desired launch protocol,
 * the network location of the host to launch the protocol against,
 * and the port at which the indicated protocol is running at the host.
 * A culminating application may use the information provided by this class,
 * for example when constructing URLs.
 * 
 */
public class Endpoint {

	private final String protocol;

	private final String host;

	private final String port;

	/**
	 * Gets the protocol.
	 * 
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * Gets the host.
	 * 
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Gets the port.
	 * 
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Creates a new {@code Endpoint} object for the given protocol, host, and
	 * port.
	 * 
	 * @param protocol
	 * @param host
	 * @param port
	 */
	public Endpoint(String protocol, String host, int port) {
		// The int is stored as its decimal text, so 443 becomes "443" and getURL compares it like
		// any string port.
		this(protocol, host, Integer.toString(port));
	}

	/**
	 * Creates a new {@code Endpoint} object for the given protocol, host, and
	 * port.
	 * 
	 * @param protocol
	 * @param host
	 * @param port
	 * @see #Endpoint(String, String, int)
	 */
	public Endpoint(String protocol, String host, String port) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	/**
	 * Constructs a URL for this endpoint, using the protocol, host, and port.
	 * 
	 * @return a URL string
	 */
	public String getURL() {
		return protocol
				+ "://"
				+ ((host.indexOf(':') >= 0) ? "[" + host + "]" : host)
				// Using http on port 80 and https on port 443 is permissible,
				// but then the ":port" in the result can be omitted;
				// any other combination of protocol and port should retain the
				// ":port" in the result
				+ ((protocol.equals("http") && port.equals("80")) || //$NON-NLS-1$ //$NON-NLS-2$
				(protocol.equals("https") && port.equals("443")) ? "" : ":" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ port);
	}

	/**
	 * Returns a string representation of this endpoint.
	 * 
	 * @return a string of the form "<i>class name</i>[<i>protocol</i>://<i>host:port</i>]"
	 * @see #getURL()
	 */
	@Override
	public String toString() {
		return this.getClass().getName() + "[" + getURL() + "]";//$NON-NLS-1$ //$NON-NLS-2$
	}
	
}
