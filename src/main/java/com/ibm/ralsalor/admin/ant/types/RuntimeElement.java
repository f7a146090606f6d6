/*
 * Holds a runtime attribute and requires a subclass to supply an element tag. syntaxCheck fails
 * the build when the runtime is null or empty, naming that tag in the message.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public abstract class RuntimeElement {

	private String runtime;

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public abstract String getTag();

	public boolean usesServer() {
		return true;
	}

	/**
	 *  Syntax check. 
	 */
	protected void syntaxCheck(WladmTask task) throws BuildException {
		if(runtime == null || runtime.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "runtime"));
		}			
	}
}
