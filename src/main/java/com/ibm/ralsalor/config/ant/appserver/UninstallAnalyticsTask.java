package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Uninstalls the analytics console from an application server.
 * 
 */
public class UninstallAnalyticsTask extends AnalyticsAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared analytics uninstall logic; the tag string labels this task in messages.
		doExecute(Operation.UNINSTALL, "<uninstallAnalytics>");
	}
}
