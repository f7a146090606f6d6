package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowInfo;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-info>. It has no attributes and only relies on the inherited checks.
 */
public class ShowInfoElement extends GetXMLElement implements WladmChild {
	
	
	@Override
	public String getTag() {
		return "<show-info>";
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
		return new ShowInfo();
	}

}
