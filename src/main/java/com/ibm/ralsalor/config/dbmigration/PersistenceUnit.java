/*
 * Defines two persistence units, each holding a fixed prefix string that getPrefix returns
 * unchanged.
 */
package com.ibm.ralsalor.config.dbmigration;

public enum PersistenceUnit {

	MANAGEMENT_PU("RalsalorManagementPU"), RUNTIME_PU("RalsalorPU");

	private final String prefix;

	PersistenceUnit(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}

}
