/*
 * Adds a required runtime attribute to GetXMLElement for read elements that query one runtime.
 * Subclasses supply the tag and reach this check through super before making their own checks.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public abstract class RuntimeGetXMLElement extends GetXMLElement {
	private String runtime;

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.GetXMLElement#getTag()
	 */
	@Override
	public abstract String getTag();
	
	/**
	 * Syntax check. 
	 */
	@Override
	protected void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// This runs after GetXMLElement's own check, so an error from the parent surfaces before a
		// missing runtime.
		if(runtime == null || runtime.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "runtime"));
		}				
	}
}
