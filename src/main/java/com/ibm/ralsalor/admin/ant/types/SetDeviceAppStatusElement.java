/*
 * Handles a <set-appstatus> child of <device>, which sets one application's status on one device.
 * The enclosing element supplies the runtime and device id, and this element supplies the app and
 * a status of ENABLED or DISABLED in any letter case. syntaxCheck checks app, then status
 * presence, then status value, and executeCommands sends the upper-cased status.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetDeviceAppStatus;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public class SetDeviceAppStatusElement extends AbstractActionElement
		implements DeviceChild {
	
	private String app;
	private String status;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-appstatus>";
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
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
		if(app == null || app.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<device>", "<wladm>", "app"));
		}
		// The presence test must come before the upper-casing below, which would throw on a null
		// status.
		if(status == null || status.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<device>", "<wladm>", "status"));
		}
		// Locale.US fixes the upper-casing rule whatever the default locale is, so "disabled" maps
		// to "DISABLED" on every machine.
		String statusU = getStatus().toUpperCase(Locale.US);
		// For example, "Enabled" passes as "ENABLED". "active" fails, and the message shows the
		// text as written.
		if(!statusU.equals("ENABLED") && !statusU.equals("DISABLED")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' should be one of {4}, {5}: {6}", getTag(), "<device>", "<wladm>", "status", "ENABLED", "DISABLED", status));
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
		// The status is sent in its upper-cased form, so "enabled" reaches the
		// command as "ENABLED".
		SetDeviceAppStatus command = new SetDeviceAppStatus(runtime, id, app, getStatus().toUpperCase(Locale.US));
		// The command runs with the client, connection parameters and task handed in by the
		// caller.
		executeCommand(command, client, cp, task);
	}

}
