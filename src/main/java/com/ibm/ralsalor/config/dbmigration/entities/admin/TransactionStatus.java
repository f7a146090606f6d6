/*
 * Lists eight transaction states; no transitions or ordering are defined here.
 */
package com.ibm.ralsalor.config.dbmigration.entities.admin;

public enum TransactionStatus {
		PENDING,
		PREPARING,
		COMMITTING,
		REJECTING,
		SUCCESS,
		FAILURE,
		CANCELED,
		SYNCHRONIZING
}
