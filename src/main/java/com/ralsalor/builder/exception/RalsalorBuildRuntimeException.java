/*
 * An unchecked build failure, which lets code such as the BuildConfiguration constructor fail
 * without declaring checked exceptions.
 */
package com.ralsalor.builder.exception;

/**
 * An unchecked failure of the application build.
 */
public class RalsalorBuildRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -3071329553915614420L;

	public RalsalorBuildRuntimeException(String message) {
		super(message);
	}

	public RalsalorBuildRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
