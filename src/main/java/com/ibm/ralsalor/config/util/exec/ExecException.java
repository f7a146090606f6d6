package com.ibm.ralsalor.config.util.exec;

/**
 * Signals that a command could not be run, or that a session could not be set up.
 */
public class ExecException extends Exception {
	private static final long serialVersionUID = 4390151707380524627L;

	public ExecException() {
	}

	public ExecException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost.
	 */
	public ExecException(String message, Throwable cause) {
		super(message, cause);
	}
}
