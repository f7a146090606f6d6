/*
 * Runs the shared DatastoreAppServerTask logic through doExecute with the UPDATE operation and its
 * own tag string.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Updates the datastore on an application server.
 * 
 */
public class UpdateDatastoreTask extends DatastoreAppServerTask {
	@Override
	public void execute() throws BuildException {
		doExecute(Operation.UPDATE, "<updateDataproxy>");
	}
}
