package com.ralsalor.builder.sourcemanager.exception;

/**
 * Signals that a source handler failed to check or handle its file.
 */
public class SourceHandlingException extends Exception {

	private static final long serialVersionUID = 4390231473563811907L;

	/**
	 * Thrown by a handler under SourceManager, this is logged and the next handler runs, unless it
	 * is an UpgradeNotSupportedException.
	 */
	public SourceHandlingException(String message) {
		super(message);
	}

	public SourceHandlingException(String message, Throwable cause) {
		super(message, cause);
	}
}
