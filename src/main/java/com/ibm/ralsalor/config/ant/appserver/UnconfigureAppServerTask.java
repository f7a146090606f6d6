package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Unconfigures a project from a given application server.
 * 
 */
public class UnconfigureAppServerTask extends ProjectAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Uses the UNINSTALL operation; the tag string names this task
		// unconfigureApplicationServer in messages.
		doExecute(Operation.UNINSTALL, "<unconfigureApplicationServer>");
	}
}
