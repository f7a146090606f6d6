package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.BeaconModel;
import com.ralsalor.common.type.BeaconTriggerAssociationModel;
import com.ralsalor.common.type.BeaconTriggerModel;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

/**
 * Beacon, trigger and association operations. Each one takes TransactionDetails and may throw
 * OutOfSyncException. addAssociations is the only call here that takes whole arrays of beacons and
 * triggers in a single call, and it is scoped by application name, which makes it the place to use
 * when several associations must go through together.
 */
public interface BeaconManagement {
	
	/**
	 * adds a beacon to the sever
	 */
	OperationResult addBeacon(BeaconModel beacon, TransactionDetails transactionDetails) throws OutOfSyncException;

	/*
	 * delete beacon from the server, if it's associated with any trigger it will remove it as well 
	 */
	OperationResult deleteBeacon(BeaconModel beacon, TransactionDetails transactionDetails) throws OutOfSyncException;
		
	/*
	 * add trigger to the server
	 */
	OperationResult addTrigger(BeaconTriggerModel triggerModel, TransactionDetails transactionDetails) throws OutOfSyncException;

	/*
	 * delete trigger from the server
	 */
	OperationResult deleteTrigger(BeaconTriggerModel trigerModel, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/*
	 * adds several associations in one scope, if it's required to run in one transaction. It allows to share, data between triggers and beacons
	 * if it is used more than once.
	 */
	OperationResult addAssociations(String applicationName, BeaconModel[] beacons, BeaconTriggerModel[] triggers,TransactionDetails transactionDetails) throws OutOfSyncException;

	/*
	 * deletes a beacon trigger association
	 */
	OperationResult deleteAssociation(String applicationName, BeaconTriggerAssociationModel association, TransactionDetails transactionDetails) throws OutOfSyncException;
}
