/*
 * An ExecException that also records the host name and port of the attempted connection, with
 * constructors for no message, a message, or a message plus cause.
 */
package com.ibm.ralsalor.config.util.exec;

public class ConnectException extends ExecException {
	private final String hostName;
	private final int port;

	private static final long serialVersionUID = -6937768379633554994L;
	
	public ConnectException(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}
	
	public ConnectException(String hostName, int port, String message) {
		super(message);
		this.hostName = hostName;
		this.port = port;
	}

	public ConnectException(String hostName, int port, String message, Throwable cause) {
		super(message, cause);
		this.hostName = hostName;
		this.port = port;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public int getPort() {
		return port;
	}

}
