/*
 * Base for action elements that target a named runtime. It stores the runtime attribute and adds a
 * required-runtime check after the parent ActionElement's own syntax check.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public abstract class RuntimeActionElement extends ActionElement {

	private String runtime;

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#usesServer()
	 */
	public boolean usesServer() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#syntaxCheck()
	 */
	@Override
	protected void syntaxCheck(WladmTask task) throws BuildException {
		// The parent check runs first, so its errors are reported before a missing runtime.
		super.syntaxCheck(task);
		// Null and "" are treated alike, and either stops the build with a BuildException naming
		// the 'runtime' attribute.
		if(runtime == null || runtime.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "runtime"));
		}			
	}
}
