/*
 * Lists the beacon triggers of a runtime by building a ListBeaconTriggers command from the
 * inherited runtime. syntaxCheck only delegates to the superclass, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListBeaconTriggers;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

public class ListBeaconTriggersElement extends RuntimeGetXMLElement implements WladmChild{

	@Override
	public String getTag() {
		return "<list-beacon-triggers>";
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		
	}

	@Override
	protected GetXMLInterface createCommand() {
		return new ListBeaconTriggers(getRuntime());
	}

}
