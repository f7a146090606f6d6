/*
 * Carries an ExitCode plus a localized message looked up by key in a resource bundle loaded once
 * for the default locale, with any arguments filled in by MessageFormat. The constructor that
 * takes a cause also keeps the cause's own localized message apart, readable through
 * getExceptionMessage, while getMessage returns only the formatted bundle text, or null when no
 * key was given.
 */
package com.ibm.ralsalor.config.dbmigration.exceptions;

import com.ibm.ralsalor.config.dbmigration.ExitCode;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MigrationException extends RuntimeException {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.ralsalor.config.dbmigration.impl.messages", Locale.getDefault());
	private ExitCode exitCode = ExitCode.OK;
	private String message = null;
	private String exceptionMessage = null;

	public MigrationException(ExitCode exitCode, String messageKey, Object... args) {
		this.message = null;
		if (messageKey != null) {
			// ResourceBundle.getString throws MissingResourceException for an unknown key, so a
			// bad key fails while the exception is being built.
			this.message = bundle.getString(messageKey);
		}
		// With no trailing arguments args is an empty array, not null, so MessageFormat still runs
		// and treats apostrophes and braces in the bundle text as pattern syntax.
		if (this.message != null && args != null) {
			this.message = MessageFormat.format(this.message, args);
		}
		this.exitCode = exitCode;
	}
	
	public MigrationException(Throwable cause, ExitCode exitCode, String messageKey, Object... args) {
		super(cause);
		this.exceptionMessage = cause.getLocalizedMessage();
		this.message = null;
		if (messageKey != null) {
			this.message = bundle.getString(messageKey);
		}
		if (this.message != null && args != null) {
			this.message = MessageFormat.format(this.message, args);
		}
		this.exitCode = exitCode;
	}

	public int getCode() {
		return this.exitCode.getValue();
	}
	public ExitCode getExitCode() {
		return this.exitCode;
	}
	@Override
	public String getMessage() {
		return this.message;
	}
	public String getExceptionMessage() {
		return this.exceptionMessage;
	}

}
