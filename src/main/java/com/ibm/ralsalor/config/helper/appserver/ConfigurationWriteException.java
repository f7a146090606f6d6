package com.ibm.ralsalor.config.helper.appserver;

/**
 * Writing a configuration file of the application server failed, so the file may be left half
 * written: the caller restores its backup.
 */
public class ConfigurationWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationWriteException(Throwable cause) {
		super(cause);
	}
}
