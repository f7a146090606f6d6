/*
 * Lists the devices of a runtime, with an optional query string passed unchanged to the
 * ListDevices command. syntaxCheck only delegates to the superclass, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListDevices;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

public class ListDevicesElement extends RuntimeGetXMLElement implements WladmChild {

	@Override
	public String getTag() {
		return "<list-devices>";
	}

	/**
	 * This field is optional and never checked, so it stays null when the attribute is absent.
	 */
	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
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
		return new ListDevices(getRuntime(), getQuery());
	}

}
