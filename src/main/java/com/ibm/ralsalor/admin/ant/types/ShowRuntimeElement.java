package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowRuntime;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-runtime>. Its only input is the runtime that the superclass provides.
 */
public class ShowRuntimeElement extends RuntimeGetXMLElement implements WladmChild {
	
	
	
  
	
	@Override
	public String getTag() {
		return "<show-runtime>";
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
		return new ShowRuntime(getRuntime());
	}

}
