package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Updates the Ralsalor Admin application on an application server.
 * 
 */
public class UpdateRalsalorAdminTask extends AdminAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Ralsalor Admin update logic; the tag string labels this task in
		// messages.
		doExecute(Operation.UPDATE, "<updateRalsalorAdmin>");
	}
}
