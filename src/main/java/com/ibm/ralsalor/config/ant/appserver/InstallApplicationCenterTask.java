package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Installs application center service and console to an application server.
 * 
 */
public class InstallApplicationCenterTask extends AppCenterAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Application Center install logic; the tag string labels this task in
		// messages.
		doExecute(Operation.INSTALL, "<installApplicationCenter>");
	}
}
