package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Updates application center service and console on an application server.
 * 
 */
public class UpdateApplicationCenterTask extends AppCenterAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Application Center update logic; the tag string labels this task in
		// messages.
		doExecute(Operation.UPDATE, "<updateApplicationCenter>");
	}
}
