package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Installs the analytics console to an application server.
 * 
 */
public class InstallAnalyticsTask extends AnalyticsAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared analytics install logic; the tag string labels this task in messages.
		doExecute(Operation.INSTALL, "<installAnalytics>");
	}
}
