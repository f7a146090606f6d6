/*
 * Both constructors pass straight through to Exception, so this type adds no state of its own.
 */
package com.ralsalor.twopc.exceptions;

/**
 * Base class for all 2PC exceptions
 */
public class TwoPCException extends Exception {

	private static final long serialVersionUID = -9155859634794861983L;

	public TwoPCException(String message) {
		super(message);
	}
	
	public TwoPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
