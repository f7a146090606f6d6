/*
 * Serializable record of a current and previous transaction id, a dbMaster flag and a commit
 * timeout. Three constructors each fill a subset, leaving dbMaster false and commitTimeout -1 when
 * those values are omitted. Only commitTimeout has no other source than the full constructor.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;
import java.io.Serializable;

public class TransactionDetails implements Serializable {
	private static final long serialVersionUID = 1927049887029617085L;

	private long currentTransactionId;
	private long previousTransactionId;
	private boolean dbMaster;

	/**
	 * The -1 default survives only through the two shorter constructors, which never assign it.
	 */
	private long commitTimeout = -1;

	@ConstructorProperties({"currentTransactionId", "previousTransactionId", "dbMaster", "commitTimeout"})
	public TransactionDetails(long currentTransactionId, long previousTransactionId, boolean dbMaster, long commitTimeout) {
		this.currentTransactionId = currentTransactionId;
		this.previousTransactionId = previousTransactionId;
		this.dbMaster = dbMaster;
		this.commitTimeout = commitTimeout;
	}
	
	/**
	 * Takes the same fields as the full constructor except commitTimeout, which stays -1.
	 */
	@ConstructorProperties({"currentTransactionId", "previousTransactionId", "dbMaster"})
	public TransactionDetails(long currentTransactionId, long previousTransactionId, boolean dbMaster) {
		this.currentTransactionId = currentTransactionId;
		this.previousTransactionId = previousTransactionId;
		this.dbMaster = dbMaster;
	}

	@ConstructorProperties({"currentTransactionId", "previousTransactionId"})
	public TransactionDetails(long currentTransactionId, long previousTransactionId) {
		this.currentTransactionId = currentTransactionId;
		this.previousTransactionId = previousTransactionId;
		// Matches the field default. With ids 7 and 6, the result has dbMaster false and
		// commitTimeout -1.
		this.dbMaster = false;
	}
	
	public long getCurrentTransactionId() {
		return currentTransactionId;
	}
	
	public long getPreviousTransactionId() {
		return previousTransactionId;
	}
	
	public boolean isDbMaster() {
		return dbMaster;
	}
	
	public long getCommitTimeout() {
		return commitTimeout;
	}
	
	/**
	 * Leaves out commitTimeout. For ids 5 and 4 with dbMaster true, the output reads
	 * com.ralsalor.common.type.TransactionDetails{currentTransactionId=5, previousTransactionId=4
	 * is dbMaster=true, with no closing brace.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(TransactionDetails.class.getName());
		sb.append("{currentTransactionId=").append(currentTransactionId);
		sb.append(", previousTransactionId=").append(previousTransactionId);
		sb.append(" is dbMaster=").append(dbMaster);
		
		return sb.toString();
		
	}
}
