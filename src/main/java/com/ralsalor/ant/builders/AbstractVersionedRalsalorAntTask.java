/*
 * Serves as a base Ant task whose execute only reports the task version. It builds and runs an
 * Echo task attached to the current project.
 */
package com.ralsalor.ant.builders;

import com.ralsalor.common.constants.WlPlatformVersion;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Echo;

public class AbstractVersionedRalsalorAntTask extends Task {
	
	/* (non-Javadoc)
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() throws BuildException {
		printDeployerVersion();
	}
	
	/**
	 * Prints the deployer version.
	 * 
	 */
	private void printDeployerVersion() {
		// The Echo is made in code rather than declared in a build file, so its task name and
		// project must be set before execute.
		Echo echo = new Echo();
		echo.setTaskName("echo");
		echo.setProject(getProject());
		// The version number comes from the WlPlatformVersion singleton when the task runs.
		echo.addText(MessageFormat.format("{0} {1} task version {2}", "Ralsalor", "Ant", WlPlatformVersion.getInstance().getVersion()));
		echo.execute();
	}
}
