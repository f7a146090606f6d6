/*
 * Handles a <set-lock> child of <app-version>, which sets the lock state of the application
 * version named by the enclosing element. syntaxCheck requires lock to be exactly "true" or
 * "false". executeCommands passes that text, not a boolean, to SetAppVersionLock.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetAppVersionLock;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public class SetLockElement extends AbstractActionElement implements
		AppVersionChild {
	
	private String lock;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-lock>";
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#syntaxCheck(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void syntaxCheck(String name, String environment, String version,
			WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// Null and "" are rejected first, so the value test below never sees null.
		if(lock == null || lock.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<app-version>", "<wladm>", "lock"));
		}
		// Unlike the status elements, this test is case-sensitive: "True" or "TRUE" fail with a
		// message listing true and false.
		if(!lock.equals("false") && !lock.equals("true")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' should be one of {4}, {5}: {6}", getTag(), "<app-version>", "<wladm>", "lock", "true", "false", lock));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#validate(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void validate(String name, String environment, String version,
			WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syncheck
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AppVersionChild#executeCommands(java.lang.String, java.lang.String, java.lang.String, java.lang.String, org.apache.http.impl.client.CloseableHttpClient, com.ibm.ralsalor.admin.restclient.ConnectionParams, com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void executeCommands(String runtime, String name,
			String environment, String version, CloseableHttpClient client,
			ConnectionParams cp, WladmTask task) throws BuildException {
		// After a passing syntaxCheck, the command receives exactly the text "true" or "false".
		SetAppVersionLock command = new SetAppVersionLock(runtime, name, environment, version, getLock());
		executeCommand(command, client, cp, task);
	}

}
