package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Uninstalls application center service and console from an application server.
 * 
 */
public class UninstallApplicationCenterTask extends AppCenterAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Application Center uninstall logic; the tag string labels this task in
		// messages.
		doExecute(Operation.UNINSTALL, "<uninstallApplicationCenter>");
	}
}
