package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Uninstalls the Ralsalor Admin application from an application server.
 * 
 */
public class UninstallRalsalorAdminTask extends AdminAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Ralsalor Admin uninstall logic; the tag string labels this task in
		// messages.
		doExecute(Operation.UNINSTALL, "<uninstallRalsalorAdmin>");
	}
}
