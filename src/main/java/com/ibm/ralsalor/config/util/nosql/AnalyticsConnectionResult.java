/*
 * Carries the error kind and an optional message that the analytics checks return when a check
 * fails. toString returns only the message, which can be null.
 */
package com.ibm.ralsalor.config.util.nosql;

public class AnalyticsConnectionResult {

	private EAnalyticsConnectionErrorType errorType;
	private String errorMessage;
	
	public AnalyticsConnectionResult(EAnalyticsConnectionErrorType errorType, String errorMessage) {
		super();
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}
	
	public EAnalyticsConnectionErrorType getConnectionErrorType() {
		return errorType;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public String toString() {
		return getErrorMessage();
	}
}
