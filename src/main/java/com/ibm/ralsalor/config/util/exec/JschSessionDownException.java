/*
 * Package-private ExecException that marks a JSch-backed session as no longer connected, with
 * constructors for no message, a message, or a message plus cause.
 */
package com.ibm.ralsalor.config.util.exec;

/** Indicates that the Jsch session is down. */
class JschSessionDownException extends ExecException {
	private static final long serialVersionUID = 2087885647490663862L;
	
	public JschSessionDownException() { }
	
	public JschSessionDownException(String message) {
		super(message);
	}

	public JschSessionDownException(String message, Throwable cause) {
		super(message, cause);
	}
}
