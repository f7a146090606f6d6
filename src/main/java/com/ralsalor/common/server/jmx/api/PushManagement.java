package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.EventSourceModel;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.PushAPNSCredentialsModel;
import com.ralsalor.common.type.PushApplicationModel;
import com.ralsalor.common.type.PushDeviceModel;
import com.ralsalor.common.type.PushGCMCredentialsModel;
import com.ralsalor.common.type.PushMPNSCredentialsModel;
import com.ralsalor.common.type.PushResultSet;
import com.ralsalor.common.type.PushServiceModel;
import com.ralsalor.common.type.PushSubscriptionModel;
import com.ralsalor.common.type.PushWNSCredentialsModel;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.common.type.UnsubscribeSMSModel;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

import java.io.IOException;
import java.util.List;

/**
 * Push notification operations. Methods that take TransactionDetails change state and may throw
 * OutOfSyncException. The other methods are reads, which return arrays, single models or paged
 * PushResultSet values. The overloads of getDevices and getSubscriptions that take start and limit
 * return a page of results instead of the full set. The overloads without tags do not filter by
 * tag, and the paged getDevices without tags returns only the GID and UUID of each device. The
 * unsubscribeSMS overload that takes only a phone number is not transactional and can throw
 * IOException, unlike the application-level overload with the same name.
 */
public interface PushManagement {
	
	/**
	 * Gets a list of available push services
	 * @return array of push services
	 */
	PushServiceModel[] getPushServices();
	
	/**
	 * Gets a push service by name
	 * @return push service with given name, or null if not found
	 */
	PushServiceModel getPushService(String name);
	
	/**
	 * Gets a list of available event sources
	 * @return array of event sources
	 */
	EventSourceModel[] getEventSources();
	
	/**
	 * Gets an event source of an application by name
	 * @return event source with given name, or null if not found
	 */
	EventSourceModel getEventSource(String appName, String name);
	
	/**
	 * Gets a list of push enabled applications
	 * @return array of push application
	 */
	PushApplicationModel[] getAllPushApplications();
	
	/**
	 * Gets whether an application is push enabled
	 * @return push enabled or not
	 */
	boolean isPushEnabled(String application);
	
	/**
	 * Sets whether an application is push enabled
     *
	 * @throws OutOfSyncException
	 */
	OperationResult setPushEnabled(String application, Boolean enabled, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Unsubscribe from SMS provider (delete credentials)
     *
	 * @throws OutOfSyncException
	 */
	OperationResult unsubscribeSMS(String application, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * unsubscribe a phone number from SMS provider
	 */
	UnsubscribeSMSModel unsubscribeSMS(String phoneNumber) throws IOException;
	
	/**
	 * Get a specific device
	 * @param deviceID
	 */
	PushDeviceModel getDevice(String application, String deviceID);
	
	/**
	 * Get all devices for current application
	 *
	 * @return list of all push device models
	 */
	PushDeviceModel[] getDevices(String application);
	
	/**
	 * Get all devices for current application
	 *
	 * @return list of all push device models
	 */
	PushResultSet getDevices(String application, int start, int limit, List<String> tags);

	/**
	 * Get all devices for current application (only the GID and UUID will be returned)
	 *
	 * @return list of all push device models
	 */
	PushResultSet getDevices(String application, int start, int limit);
	
	/**
	 * Get subscriptions for current application
	 * @param alias Optional. The alias (user ID).
	 * @param deviceID Optional. The device ID for looking for subscriptions
	 	 * 
	 * @return list of all push subscription models for current application matching the alias or device ID. Can use wildcard "*" to retrieve subscriptions for all users
	 */
	PushSubscriptionModel[] getSubscriptions(String application, String alias, String deviceID);

	/**
	 * Get subscriptions for current application
	 * @param alias Optional. The alias (user ID).
	 * @param deviceID Optional. The device ID for looking for subscriptions
	 	 * 
	 * @return list of all push subscription models for current application matching the alias or device ID. Can use wildcard "*" to retrieve subscriptions for all users
	 */
	PushResultSet getSubscriptions(String application, String alias, String deviceID, int start, int limit, List<String> tags);
	
	/**
	 * Get subscriptions for current application
	 * @param alias Optional. The alias (user ID).
	 * @param deviceID Optional. The device ID for looking for subscriptions
	 	 * 
	 * @return list of all push subscription models for current application matching the alias or device ID. Can use wildcard "*" to retrieve subscriptions for all users
	 */
	PushResultSet getSubscriptions(String application, String alias, String deviceID, int start, int limit);

	/**
	 * Sets a GCM credentials, overriding the existing credentials if present
    *
	 * @param credentials credentials
	 * @throws OutOfSyncException
	 */
	OperationResult setGCMCredentials(String application, String name, PushGCMCredentialsModel credentials, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * Sets a APNS credentials, overriding the existing credentials if present
     *
	 * @param credentials credentials
	 * @throws OutOfSyncException
	 */
	OperationResult setAPNSCredentials(String application, String name, PushAPNSCredentialsModel credentials, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * Sets a MPNS credentials, overriding the existing credentials if present
     *
	 * @param credentials credentials
	 * @throws OutOfSyncException
	 */
	OperationResult setMPNSCredentials(String application, String name, PushMPNSCredentialsModel credentials, TransactionDetails transactionDetails) throws OutOfSyncException;

    /**
     * Sets a WNS credentials, overriding the existing credentials if present
     *
     * @param credentials credentials
     * @throws OutOfSyncException
     */
    OperationResult setWNSCredentials(String application, String name, PushWNSCredentialsModel credentials, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * Delete subscription for a device
	 * @param device GUID for a device or * for all devices for an use
     *
	 * @throws OutOfSyncException
	 */
	OperationResult deleteSubscriptions(String application, String alias, String device, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Delete a device
     *
	 * @throws OutOfSyncException
	 */
	OperationResult deleteDevice(String application, String deviceID, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Deletes credentials of a service
	 *
	 */
	OperationResult deletePushCredentials(String application, String service, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Sends a message: this will evaluate rules and specific parameters
	 * @param messageAdditionalData
	 * @throws OutOfSyncException
	 */
	OperationResult sendMessage(String application, String messageAdditionalData, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * Same parameters as sendMessage: application, additional data string and transaction details,
	 * going through the same transactional path.
	 */
	OperationResult sendMessages(String application, String messageAdditionalData, TransactionDetails transactionDetails) throws OutOfSyncException;

	/**
	 * CreateTag
	 * @param tag
	 * @param transactionDetails
	 * @throws OutOfSyncException
	 */
	OperationResult createTag(String applicationName, String tag, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * DeleteTag
	 * @param tag
	 * @param transactionDetails
	 * @throws OutOfSyncException
	 */
	OperationResult deleteTag(String applicationName, String tag, TransactionDetails transactionDetails) throws OutOfSyncException;
	
}
