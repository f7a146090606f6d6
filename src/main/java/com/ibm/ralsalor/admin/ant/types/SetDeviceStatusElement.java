/*
 * Handles a <set-status> child of <device>, which sets the status of one device identified by the
 * runtime and id of the enclosing element. syntaxCheck requires a status and accepts, in any
 * letter case, ACTIVE, LOST, STOLEN, EXPIRED or DISABLED. executeCommands sends the upper-cased
 * value, and validate has nothing left to check.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetDeviceStatus;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public class SetDeviceStatusElement extends AbstractActionElement implements DeviceChild {
	
	private String status;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-status>";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#syntaxCheck()
	 */
	@Override
	public void syntaxCheck(String id, WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// The null and empty test runs first because the upper-casing below would throw on a null
		// status.
		if(status == null || status.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<device>", "<wladm>", "status"));
		}
		// Locale.US fixes the upper-casing so the result does not depend on the default locale.
		String statusU = getStatus().toUpperCase(Locale.US);
		// Five values are accepted. "Stolen" passes as "STOLEN", while "ENABLED", which is valid
		// for an app status, fails here.
		if(!statusU.equals("ACTIVE") && !statusU.equals("LOST") && !statusU.equals("STOLEN") && !statusU.equals("EXPIRED") && !statusU.equals("DISABLED")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' should be one of {4}, {5}, {6}, {7}, {8}: {9}", getTag(), "<device>", "<wladm>", "status", "ACTIVE", "LOST", "STOLEN", "EXPIRED", "DISABLED", status));
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#validate()
	 */
	@Override
	public void validate(String id, WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syncheck
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.DeviceChild#executeCommands(java.lang.String, java.lang.String, org.apache.http.impl.client.CloseableHttpClient, com.ibm.ralsalor.admin.restclient.ConnectionParams, com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void executeCommands(String runtime, String id,
			CloseableHttpClient client, ConnectionParams cp, WladmTask task)
			throws BuildException {
		// As with app status, the status is sent in its upper-cased form, so "lost" reaches the
		// command as "LOST".
		SetDeviceStatus command = new SetDeviceStatus(runtime, id, getStatus().toUpperCase(Locale.US));
		// The command runs with the client, connection parameters and task handed in by the
		// caller.
		executeCommand(command, client, cp, task);
	}

}
