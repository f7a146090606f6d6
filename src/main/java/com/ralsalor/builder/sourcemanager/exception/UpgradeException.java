package com.ralsalor.builder.sourcemanager.exception;

/**
 * Signals that a project upgrade step failed while running.
 */
public class UpgradeException extends SourceHandlingException {

	private static final long serialVersionUID = -5152412245473395478L;

	/**
	 * As a SourceHandlingException, it does not stop a SourceManager run unless it is an
	 * UpgradeNotSupportedException.
	 */
	public UpgradeException(String message) {
		super(message);
	}

	public UpgradeException(String message, Throwable cause) {
		super(message, cause);
	}
}
