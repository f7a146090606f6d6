/*
 * A checked 2PC error that pairs a message, and optionally a cause, with the given transaction
 * details, which are stored unchecked in a package-private field.
 */
package com.ralsalor.twopc.exceptions;

import com.ralsalor.common.type.TransactionDetails;

public class ProtocolFlowException extends TwoPCException {
	private static final long serialVersionUID = 6362161265295033919L;
	
	TransactionDetails transactionDetails;

	public ProtocolFlowException(String message, TransactionDetails transactionDetails) {
		super(message);
		this.transactionDetails = transactionDetails;
	}
	
	public ProtocolFlowException(String message, Throwable cause, TransactionDetails transactionDetails) {
		super(message, cause);
		this.transactionDetails = transactionDetails;
	}
}
