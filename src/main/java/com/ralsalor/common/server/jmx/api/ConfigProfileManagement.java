/*
 * Declares configuration profile operations that ProjectManagementMXBean exposes over JMX; the
 * reads take no transaction, while each write takes TransactionDetails, returns an OperationResult
 * and may throw OutOfSyncException.
 */
package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.ConfigProfile;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

import java.util.List;

public interface ConfigProfileManagement {

	List<ConfigProfile> getAllConfigProfiles();
	
	ConfigProfile getConfigProfileById(long id);

	/**
	 * Deletion identifies the profile by the same long id as getConfigProfileById, whereas update
	 * passes the whole profile.
	 */
	OperationResult deleteConfigProfile(long id, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	OperationResult addConfigProfile(ConfigProfile newConfigProfile, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	OperationResult updateConfigProfile(ConfigProfile configProfile, TransactionDetails transactionDetails) throws OutOfSyncException;
	
}
