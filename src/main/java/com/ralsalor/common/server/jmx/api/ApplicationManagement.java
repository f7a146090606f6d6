package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.ApplicationEnvironmentAccessRule;
import com.ralsalor.common.type.ApplicationEnvironmentId;
import com.ralsalor.common.type.AuthenticityCheckRule;
import com.ralsalor.common.type.OperationResult;
import com.ralsalor.common.type.TransactionDetails;
import com.ralsalor.common.type.RalsalorApplication;
import com.ralsalor.common.type.RalsalorApplicationRuntimeInformationModel;
import com.ralsalor.twopc.exceptions.OutOfSyncException;

import java.io.IOException;

/**
 * Application, environment and 2PC test operations, exposed to JMX through
 * ProjectManagementMXBean. Every state-changing call takes TransactionDetails and returns an
 * OperationResult. The read operations only declare IOException. The two deprecated readers return
 * RalsalorApplication, while their replacements return
 * RalsalorApplicationRuntimeInformationModel, so switching callers changes the result type they
 * handle.
 */
public interface ApplicationManagement {
	
	/**
	 * This operation is deprecated, see getApplicationsRuntimeInformation() instead 
	 * @return an array of descriptions of all applications
	 * @throws IOException In case of an I/O exception
	 */
	@Deprecated
	RalsalorApplication[] getApplications() throws IOException;

	/**
	 * This operation is deprecated, see getApplicationsRuntimeInformation() instead
	 * @param applicationName name of an application to get
	 * @return a model for an application
	 * @throws IOException In case of an I/O exception
	 */
	@Deprecated
	RalsalorApplication getApplication(String applicationName) throws IOException;
	
	/**
	 * 
	 * @return an array of descriptions of all applications
	 * @throws IOException In case of an I/O exception
	 */
	RalsalorApplicationRuntimeInformationModel[] getApplicationsRuntimeInformation() throws IOException;
	
	/**
	 * 
	 * @param applicationName name of an application to get
	 * @return a model for an application
	 * @throws IOException In case of an I/O exception
	 */
	RalsalorApplicationRuntimeInformationModel getApplicationRuntimeInformation(String applicationName) throws IOException;
	
	/**
	 * Deletes an application and sets a user-friendly message
	 * @param applicationName the name of the application to be deleted
	 * @param transactionDetails Transaction-related info
	 * @throws OutOfSyncException in case of a conflict with another node
	 * @throws IllegalStateException if another operation is in progress
	 */
	OperationResult deleteApplication(String applicationName, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Deploys an application and sets a user-friendly message
	 * 
	 * @param application application details
	 * @throws OutOfSyncException in case of a conflict with another node
	 * @throws IllegalStateException if another operation is in progress
	 */
	OperationResult deployApplication(RalsalorApplication application, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Set a Application Environment Access Rule to the list of existing rules
	 * 
	 * @param envId environment identifier
	 * @param rule
	 * @throws OutOfSyncException
	 */
	OperationResult setAccessRule(ApplicationEnvironmentId envId, ApplicationEnvironmentAccessRule rule, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Set the Authenticity test (App-ID Validation) rule for this environment.
	 * 
	 * Request is ignored if rule already in existence
	 * 
	 * @param envId environment identifier
	 * @param rule if the check should be enabled.
	 * @throws OutOfSyncException 
	 */
	OperationResult setAuthenticityCheckRule(ApplicationEnvironmentId envId, AuthenticityCheckRule rule,  TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Deletes an application environment and sets a user-friendly message
	 * 
	 * @param envId environment identifier
	 * @throws OutOfSyncException
	 */
	OperationResult deleteApplicationEnvironment(ApplicationEnvironmentId envId, TransactionDetails transactionDetails) throws OutOfSyncException;
	
	/**
	 * Returns URL for the application environment
	 * @param envId
	 * @throws IOException In case of an I/O exception
	 */
    String getPublishUrl(ApplicationEnvironmentId envId) throws IOException;

    /**
     * Use this method to set a 2PC operation, for testing purposes. 
     */
    OperationResult test2PCset(String str, boolean throwIssueAfterPrepare, boolean throwNodesNotSyncedIssueOnPrepare, boolean throwPrepare, boolean setEmptyHashForProject, TransactionDetails transactionDetails) throws OutOfSyncException;
    
    /**
     * Gets last 2PC test operation.
     */
    String test2PCget();
 
	
}
