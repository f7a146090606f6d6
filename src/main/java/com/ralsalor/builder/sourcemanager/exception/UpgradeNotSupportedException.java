package com.ralsalor.builder.sourcemanager.exception;

/**
 * Signals that an upgrade cannot be performed, as opposed to one that failed while running.
 */
public class UpgradeNotSupportedException extends UpgradeException{
	
	private static final long serialVersionUID = -2921866662253265382L;
		
	

	/**
	 * Constructs an instance of <code>UpgradeNotSupportedException</code> 
	 * with the specified detail message
	 * @param message the detail message
	 */
	public UpgradeNotSupportedException(String message){
		super(message);		
	}
	
	/**
	 * Keeps the underlying cause so the original failure stays visible in the stack trace.
	 */
	public UpgradeNotSupportedException(String message, Throwable exception){
		super(message, exception);
	}

}
