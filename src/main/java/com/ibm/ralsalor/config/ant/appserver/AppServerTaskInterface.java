package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.internal.LoggedTask;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;

/**
 * Interface for the ConfigureAppServerTask.
 */
public abstract class AppServerTaskInterface  extends LoggedTask {
	/**
	 * @return the name of the main Ant task, without the starting '{@code <}' and without any attribute.
	 */
	protected abstract String getConfigureTaskName();

	/**
	 * Each syntaxCheck method validates the task's attributes before anything is changed, and
	 * reports problems as a BuildException.
	 */
	protected abstract void syntaxCheckParameters(Operation operation, String element1)
			throws BuildException;

	protected abstract void syntaxCheckWARFileNamesForWebSphere(String element1,
			String applicationsGroup, String platformName);

	protected abstract void syntaxCheckJARFileNamesForLiberty(String element1,
			String childElement, String platformName);

	protected abstract void syntaxCheckDataSourceKind(DataSourceParameters dataSource,
			String element1);

	/**
	 * The data source kinds that must each be present for this task.
	 */
	protected abstract String[] getRequiredDataSourceKinds();

	protected abstract void syntaxCheckDatabasePassword(char[] passwordCharArray, DataSourceParameters ds,
			String dsName, String dsAttributeName, String elementName)
					throws BuildException;

	/**
	 * Runs after the syntax checks.
	 */
	protected abstract void validateParameters(Operation operation, String element1)
			throws BuildException;

	/**
	 * Throws AssertionError for an unknown data source kind.
	 */
	protected abstract String getTestTable(String kind) throws AssertionError ;

	/**
	 * Does the actual work for the operation.
	 */
	protected abstract void buildAndProcessItems(Operation operation,
			String element1, File tmpdir) throws IOException;

	protected abstract String getJNDIName(String kind);

	protected abstract String getApplicationsGroup();

	protected abstract String getMainWARFileDescription();

	/**
	 * Checks if the current data source type supports a Cloudant database
	 * instead of the regular relational database.
	 */
	protected abstract boolean supportsCloudantAsRelationalSubstitute(String kind);
	
	/**
	 * Checks if a db name is required for current db type. 
	 */
	protected abstract boolean requestCloudantDBName(String kind);

}
