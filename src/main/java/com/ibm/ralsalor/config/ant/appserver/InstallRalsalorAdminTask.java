package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Installs the Ralsalor Admin application to an application server.
 * 
 */
public class InstallRalsalorAdminTask extends AdminAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared Ralsalor Admin install logic; the tag string labels this task in
		// messages.
		doExecute(Operation.INSTALL, "<installRalsalorAdmin>");
	}
}
