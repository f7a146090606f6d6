/*
 * Picks which of Config's two database configurations an operation uses.
 */
package com.ibm.ralsalor.config.dbmigration;

public enum DBConfigType {
	SOURCE, TARGET;
}
