/*
 * Ant task that runs the inherited doExecute with the install operation and its own element name.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.Operation;

import org.apache.tools.ant.BuildException;

public class ConfigureAppServerTask extends ProjectAppServerTask {
	@Override
	public void execute() throws BuildException {
		doExecute(Operation.INSTALL, "<configureApplicationServer>"); //$NON-NLS-1$
	}
}
