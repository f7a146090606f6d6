package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

/**
 * interface for all actions related to 2PC (Two phase commit) transactions
 * 
 *
 */
public interface TransactionAction {
	
	/**
	 * When a change (project deployment / project freeze) is to occur, commits the transaction
	 * @param transactionDetails the details of the transaction to commit
	 */
	OperationResult commit(TransactionDetails transactionDetails)  throws OutOfSyncException;
	
	/**
	 * When a change (project deployment / project freeze) cannot occur
	 * Resul MUST contain a transaction ID
	 */
	OperationResult reject(TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * run a synchronization request from node to management war
	 */
	OperationResult sync(TransactionDetails transactionDetails);

}
