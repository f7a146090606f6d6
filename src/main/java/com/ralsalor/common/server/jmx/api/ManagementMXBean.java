package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.status.StatusMessage;
import com.ralsalor.common.type.ManagementLockHandle;
import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.RalsalorRuntimeContent;

import java.io.IOException;

/**
 * The JMX MBean interface used by the ralsalor server nodes to interact
 * with the Ralsalor Framework management WAR 
 */
public interface ManagementMXBean {
	
	/**
	 * Locking roles in a cluster or farm. getLockingMode reports one of these values.
	 */
	public enum MasterSlaveLockingMode {
		/**
		 * Initial state. Until the mode is set, only local locks are used.
		 */
		UNINITIALIZED, // master-slave mode not initialized (yet), so local locks are used
	    MASTER,        // configure to be a master mode
	    SLAVE,            // configure to be a slave mode
	    LOCAL			// no locking should be performed (clustered or multiple application servers hosting a single Ralsalor instances)
	}
	
	/**
	 * Passed as lastUpdateNanoTime to updateContent when a node has no previous update time
	 * because it is still starting.
	 */
	public static final long NODE_IS_STARTING = -1;
	
	/**
	 * The ObjectName used for registering/looking up the managementMBean 
	 */
	public static final String MBEAN_OBJECT_NAME = "worklightadmin";
	
	/**
	 * A constant used to distinguish between different operations which perform 2PC commits combined with two other operations.
	 * Will be used by the management war to "merge" the two operations in such a way the commit would only occur once instead of
	 * multiple isolated commits which might lead to conflicts between nodes
	 */
	public static final String TRANSACTION_IN_PROGRESS = "TRANSACTION_IN_PROGRESS";
	
	/**
	 * Update and return the required content of the ralsalor project with the given application
	 * 
	 * @param projectName Ralsalor project name
	 * @param node nodeInfo 
	 * @param lastUpdateContentHash hash representing the last project data on the local node
	 * @param lastUpdateNanoTime nano time of the beginning of the last update (or NODE_IS_STARTING)
	 * @param sessionId a unique session ID for this update opertion (used for logging)
	 * @return RalsalorRuntimeContent The result of the update
	 */
	@OperationDescription("returns the required WL project content")
	RalsalorRuntimeContent updateContent(String projectName, NodeInformation node, String lastUpdateContentHash, long lastUpdateNanoTime, String sessionId) throws IOException;

	/**
	 * Called to inform the management WAR that the initialization process of the local node is complete
	 * 
	 * @param projectName Ralsalor project name
	 * @param status atatus of the initialization process
	 * @param node Information about the the node
	 * @param hash hash matching the last project data of the initialization process that took place
	 */
	@OperationDescription("informs the management WAR about finish of the content update process ")
	public void initializationComplete(String projectName, OperationResult status, NodeInformation node, String hash) throws IOException;
	
	/**
	 * Returns an indication whether the management WAR is ready to serve incoming requests (true)
	 * or not (false). This does not indicate the status of the Ralsalor project nor if there
	 * are any nodes which are in the process of being initialized/synced by the management WAR.
	 * The returned value is true for the entire period during which the management WAR is
	 * running on a server, until is is completely stopped. 
	 *   
	 * @return true if the management WAR is ready to accept requests, false if not
	 */
	@OperationDescription("return whether the management WAR is ready ")
	public boolean isReady();
	
	
	/**
	 * Registers a new Ralsalor server that is part of this Farm
	 * 
	 * @param serverId name chosen for this server
	 * @param scheme the server's protocol ("http" / "https")
	 * @param hostname the server's hostname
	 * @param port the server's port number
	 * @param context the server's context
	 * @param userId the user id for communicating with this server
	 * @return true if registration was successful, false otherwise
	 */
	public boolean registerFarmMember(String serverId, String scheme, String hostname, String port, String context, String adminContext, String userId, String password, Boolean skipCertificateValidation);
	
	/**
	 * Unregisters a Ralsalor server that is part of this Farm
	 * @param server name chosen for this server
	 * @param hostPlusPort the server's host plus port 
	 */
	public void unregisterFarmMember(String server, String hostPlusPort);

	/**
	 * Pings a registered server to check whether it's operational
	 * 
	 * @param server name chosen for this server
	 * @param password the user's password
	 * @return a user-friendly message describing whether the ping was successfull 
	 */
	public String pingAdmin(String server, String password) throws IOException; 
	
	/**
	 * Should be called for each node by the node which received a "prepare" for a transaction but did not 
	 * get a response (commit/rollback) within a reasonable time. The management war
	 * will notify the commit provider that something is wrong
	 * @param transactionId The unique transaction ID
	 * @param node Info about the node initiating the call
	 */
	@OperationDescription("Notifies the management WAR that a transaction was prepared but a commit/rollback did not arrive within the timeout")
	public void txPrepareTimeout(String transactionId, NodeInformation node);
	
	/**
	 * Called to inform the management WAR that a ralsalor admin operation has ended with a specific log status
	 * 
	 * @param projectName Ralsalor project name
	 * @param statusLog status log of the process
	 * @param node Information about the the node
	 */
	public void logging(String projectName, StatusMessage statusLog, NodeInformation node);
	
	/**
	 * Returns the current mode of locking in this cluster/farm, one of: 
	 * UNINITIALIZED, MASTER, SLAVE or LOCAL
	 * @return Current mode of locking
	 */
	@OperationDescription("return the locking mode in master-slave locking operations")
	public MasterSlaveLockingMode getLockingMode();

	/**
	 * Checks whether there is currently a lock in the management WAR whose "hash" matches
	 * the given hash for the given project. This is used by the management WAR for deciding
	 * whether a node being processed should be pinged or should result in an "isOutdated" response.
	 * 
	 * @param projectName the project name
	 * @param hash the hash to compare with 
	 * @return true if the given hash matches a lock hash
	 */
	@OperationDescription("Checks whether the hash code for a project corresponds to any lock currently taken in the management WAR")
	public boolean isHashOfLock(String projectName, String hash);
	
	/**
	 * Tries to take a lock in the management WAR
	 * @param actionType the requested action type; should be a constant from ManagementLockingProvider.ManagementLockHandle
	 * @param lockHandle the lock handle (null should be acceptable)
	 * @param timeoutInMillis the timeout for taking the lock
	 * @return the lock handle. If the lock was taken, it's non-null. If not, <code>handle.isTaken() == false</code>
	 * in which case the only field we care about might be <code>handle.userMessage</code>  
	 */
	@OperationDescription("Takes a lock in the management WAR")
	public ManagementLockHandle obtainLock(int actionType, ManagementLockHandle lockHandle, long timeoutInMillis);

	/**
	 * Releases a lock in the management WAR
	 * @param actionType the requested action type; should be a constant from ManagementLockingProvider.ManagementLockHandle
	 * @param handle the lock handle
	 * @return the handle receives only with its user message (if exists) 
	 */
	@OperationDescription("Releases a lock in the management WAR")
	public ManagementLockHandle releaseLock(int actionType, ManagementLockHandle handle);
	
	/**
	 * Checks whether the management WAR is currently locked for transaction execution; local locking is ignored
	 * because the parameter should relate to local node
	 * @param applicationName the application name; can be null in which case any lock of any application will suffice
	 * @return true if locked
	 */
	@OperationDescription("Checks whether transactions are currently locked in the management WAR")
	public boolean isTransactionLocked(String applicationName);
	
	/**
	 * Checks whether the management WAR is currently locked waiting for the execution of two-phase commit
	 * or whether it's currently executing a two-phase commit; local locking is ignored because the parameter
	 * should relate to local node 
	 * @param applicationName the application name; can be null in which case any lock of any application will suffice
	 * @return true if locked
	 */
	@OperationDescription("Checks whether any node is currently locked for synchronization in the management WAR")
	public boolean isSynchronizing(String applicationName);

	/**
	 * Reports the current lock state as a handle, without taking or releasing any lock.
	 */
	@OperationDescription("Returns information about the lock state in the management WAR")
	public ManagementLockHandle getLockState();

	/**
	 * Receives the name of the node that is now the locking master. The boolean result reports
	 * whether the change was accepted.
	 */
	@OperationDescription("Informs who us the new locking master")
	public boolean setLockingMaster(String masterName);
	
}
