/*
 * Maps a nullable Boolean to one of three modes, with null standing for DISABLED.
 */
package com.ralsalor.gadgets.bean;

public enum AuthenticityMode {

	ENABLED(Boolean.TRUE), IGNORED(Boolean.FALSE), DISABLED(null);

	private Boolean booleanValue;
	
	private AuthenticityMode(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	/**
	 * DISABLED is skipped in the loop because its value is null, so a null input matches nothing
	 * and falls through to DISABLED.
	 */
	public static AuthenticityMode buildFromBoolean(Boolean from) {
		for (AuthenticityMode authenticityMode : AuthenticityMode.values()) {
			if (authenticityMode.getBooleanValue() != null) {
				if (authenticityMode.getBooleanValue().equals(from)) {
					return authenticityMode;
				}
			}
		}
		return AuthenticityMode.DISABLED;
	}

}
