/*
 * Runs the shared DatastoreAppServerTask logic through doExecute with the INSTALL operation and
 * its own tag string.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Installs the datastore to an application server.
 * 
 */
public class InstallDatastoreTask extends DatastoreAppServerTask {
	@Override
	public void execute() throws BuildException {
		doExecute(Operation.INSTALL, "<installDataproxy>");
	}
}
