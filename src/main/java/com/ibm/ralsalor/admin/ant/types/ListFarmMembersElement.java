/*
 * Lists the farm members of a runtime by building a ListFarmMembers command from the inherited
 * runtime. syntaxCheck only delegates to the superclass, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListFarmMembers;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

public class ListFarmMembersElement extends RuntimeGetXMLElement implements WladmChild {

	@Override
	public String getTag() {
		return "<list-farm-members>";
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
		return new ListFarmMembers(getRuntime());
	}

}
