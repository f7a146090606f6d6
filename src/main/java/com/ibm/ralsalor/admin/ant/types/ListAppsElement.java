/*
 * Lists the apps of a runtime by building a ListApps command from the inherited runtime.
 * syntaxCheck only delegates to the superclass, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListApps;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

public class ListAppsElement extends RuntimeGetXMLElement implements WladmChild {

	@Override
	public String getTag() {
		return "<list-apps>";
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		/* No parameters to check */
	}

	@Override
	protected GetXMLInterface createCommand() {
		return new ListApps(getRuntime());
	}

}
