package com.ralsalor.common.type;

/**
 * Application app authenticity check rule.
 */
public enum AuthenticityCheckRule {
	/**
	 * Ordinal order NONE, BASIC, EXTENDED may matter to anything that compares or persists
	 * ordinals; keep new values at the end.
	 */
	NONE,
	BASIC,
	EXTENDED
}
