package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Updates the analytics console on an application server.
 * 
 */
public class UpdateAnalyticsTask extends AnalyticsAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Runs the shared analytics update logic; the tag string labels this task in messages.
		doExecute(Operation.UPDATE, "<updateAnalytics>");
	}
}
