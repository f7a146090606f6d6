/*
 * A checked 2PC error that carries, besides its message, the transaction details that were
 * received and the last transaction ID, so a handler can compare the two. toString reports only
 * those two fields and leaves out the message and cause.
 */
package com.ralsalor.twopc.exceptions;

import com.ralsalor.common.type.TransactionDetails;

public class OutOfSyncException extends TwoPCException{
	
	private static final long serialVersionUID = 2121686567700630489L;
	
	TransactionDetails receivedTransactionDetails;
	/**
	 * Both constructors store the values as passed, with no checks, so either field may be null.
	 */
	Long lastTransactionID;

	public OutOfSyncException(String message, TransactionDetails receivedTransactionDetails, Long lastTransactionID) {
		super(message);
		this.receivedTransactionDetails = receivedTransactionDetails;
		this.lastTransactionID = lastTransactionID;
	}
	
	public OutOfSyncException(String message, Throwable cause, TransactionDetails receivedTransactionDetails, Long lastTransactionID) {
		super(message, cause);
		this.receivedTransactionDetails = receivedTransactionDetails;
		this.lastTransactionID = lastTransactionID;
	}

	public TransactionDetails getReceivedTransactionDetails() {
		return receivedTransactionDetails;
	}

	public Long getLastTransactionID() {
		return lastTransactionID;
	}
	
	@Override
	public String toString() {
		return "OutOfSyncException [receivedTransactionDetails=" + receivedTransactionDetails + ", lastTransactionID="
				+ lastTransactionID + "]";
	}
}
