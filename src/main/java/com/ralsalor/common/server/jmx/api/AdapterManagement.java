package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.AdapterData;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.common.type.RalsalorAdapterAdditionalInfo;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

/**
 * Adapter operations, all exposed to JMX through ProjectManagementMXBean. Both changing operations
 * take TransactionDetails and can fail with OutOfSyncException, so callers must be ready for a
 * conflict with another node and not assume the change was applied.
 */
public interface AdapterManagement {
	
	/**
	 * Query adapter additional information/configuration
	 * @param adapterName
	 */
	RalsalorAdapterAdditionalInfo getAdapterAdditionalInfo(String adapterName);
	
	/**
	 * Convenience method for deposing an adapter.
	 *
	 * @param adapterName the name of the adapter to drop
	 * @param transactionDetails Transaction-related info
	 * @return A result containing transaction-related data
	 * @throws OutOfSyncException in case of a conflict with another node
	 * @throws IllegalStateException if another operation is in progress
	 */
	OperationResult deleteAdapter(String adapterName, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Convenience method for adding/updating a single adapter.
	 *
	 * @param adapter the data of the adapter to add/update
	 * @param transactionDetails Transaction-related info
     * @return A result containing transaction-related data
	 * @throws OutOfSyncException in case of a conflict with another node
	 * @throws IllegalStateException if another operation is in progress
	 */
	OperationResult deployAdapter(AdapterData adapter, TransactionDetails transactionDetails) throws OutOfSyncException;
}
