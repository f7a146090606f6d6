/*
 * Runs the shared DatastoreAppServerTask logic through doExecute with the UNINSTALL operation and
 * its own tag string.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Uninstalls the datastore from an application server.
 * 
 */
public class UninstallDatastoreTask extends DatastoreAppServerTask {
	@Override
	public void execute() throws BuildException {
		doExecute(Operation.UNINSTALL, "<uninstallDataproxy>");
	}
}
