package com.ralsalor.builder.util;

/**
 * A failure while talking to the application pattern service.
 */
public class IPASException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 8120440981565304541L;

	public IPASException(String message) {
		super(message);
	}

	public IPASException(Throwable cause) {
		super(cause);
	}
}
