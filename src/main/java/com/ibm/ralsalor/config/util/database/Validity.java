/*
 * Wraps the kind of problem a name check found; DerbyUtil.isValidSchemaName returns null instead
 * when there is none.
 */
package com.ibm.ralsalor.config.util.database;

public class Validity {
	public static int INVALID = 1;
	public static int UNSUPPORTED = 2;
	
	private final int kind;
	public Validity(int kind) {
		this.kind = kind;
	}
	
	public boolean isInvalid() {
		return kind == INVALID;
	}
	public boolean isUnsupported() {
		return kind == UNSUPPORTED;
	}
}
