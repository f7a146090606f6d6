package com.ralsalor.common.type;

/**
 * What an application version does when it is remotely disabled: only show the message, or show
 * it and block access. Persisted by constant name.
 */
public enum RemoteDisableAction {
	/**
	 * Persisted by name, so renaming a constant breaks stored values.
	 */
	NOTIFY,
	BLOCK
}
