package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowVersions;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-versions>. It has no attributes of its own, and its command takes no runtime.
 */
public class ShowVersionsElement extends GetXMLElement implements WladmChild {
	
	
	@Override
	public String getTag() {
		return "<show-versions>";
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
		return new ShowVersions();
	}

}
