package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

/**
 * Updates a project on a given application server.
 * 
 */
public class UpdateAppServerTask extends ProjectAppServerTask {
	@Override
	public void execute() throws BuildException {
		// Uses the UPDATE operation; the tag names this task updateApplicationServer in messages.
		doExecute(Operation.UPDATE, "<updateApplicationServer>");
	}
}
