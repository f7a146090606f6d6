/*
 * Numeric process results: 0 success, 1 error, 10s for management creation, 20s for migration.
 */
package com.ibm.ralsalor.config.dbmigration;

public enum ExitCode {
	OK(0),
	ERROR(1),
	MANAGEMENT_CREATION_TASK(10),
	MANAGEMENT_CREATION_TASK_EXISTINGTABLE(11),
	MIGRATION_TASK(20),
	MIGRATION_TASK_ALREADY_DONE(21);
	
	private ExitCode(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	private int value;
}
