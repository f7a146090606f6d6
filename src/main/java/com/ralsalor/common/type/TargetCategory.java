/*
 * Three target categories, with UNDEFINED first at ordinal 0, then B2E at 1 and B2C at 2.
 */
package com.ralsalor.common.type;

public enum TargetCategory {
    UNDEFINED,
	B2E,
	B2C
}
