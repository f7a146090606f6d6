package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.DeviceApplicationStatus;
import com.ralsalor.common.type.DeviceModelWrapper;
import com.ralsalor.common.type.DeviceSearchCriteria;
import com.ralsalor.common.type.DeviceStatus;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

import java.io.IOException;
import java.util.List;

/**
 * Device listing and status operations. Queries declare IOException, except the two
 * per-environment list lookups, which declare nothing. Status changes and removal identify a
 * device by its guid string, go through a transaction and may throw OutOfSyncException.
 */
public interface DeviceManagement {
	
	/*
	 * get devices matching a search criteria
	 * @param criteria the search criteria
	 * @return device models list
	 */
	DeviceModelWrapper getDevicesBy(DeviceSearchCriteria criteria) throws IOException;
	
	/**
	 * get device summaries by environments, DeviceApplicationCount
	 * return deviceSummaries in a string
	 */
	String getDevicesSummary() throws IOException;
	
	/*
	 * if access manager is defined, device access management will be available
	 */
	boolean isAccessManagementEnabled() throws IOException;
	
	/*
	 * isDeviceTabEnabled has the POTS/Glassfish device listing been enabled?
	 */
	boolean isDeviceTabEnabled() throws IOException;
	
	/**
	 * Device model names seen for the given environment.
	 */
	List<String> getDeviceModelsForEnvironment(String environment);
		
	/**
	 * Operating system names seen for the given environment.
	 */
	List<String> getOSListForEnvironment(String environment);
	
	/**
	 * Sets the status of a whole device, identified by guid.
	 */
	OperationResult changeDeviceStatus(String guid, DeviceStatus status, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Sets the status of one application on a device, so it needs both the guid and the
	 * application id.
	 */
	OperationResult changeDeviceApplicationStatus(String guid, String applicationId, DeviceApplicationStatus status, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Remove a device from the list
	 * @param guid client ID
	 * @param transactionDetails
	 * @throws OutOfSyncException
	 */
	OperationResult removeDevice(String guid, TransactionDetails transactionDetails) throws OutOfSyncException;
	
}
