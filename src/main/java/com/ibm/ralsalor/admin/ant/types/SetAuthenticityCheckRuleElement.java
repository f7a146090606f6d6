/*
 * Handles a <set-authenticitycheckrule> child of <app-version>, which sets the authenticity check
 * action for one application version. syntaxCheck accepts the action in any letter case, as long
 * as it upper-cases to DISABLED, IGNORED or ENABLED. executeCommands sends that upper-cased form,
 * along with the runtime and version coordinates given by the enclosing element. validate has
 * nothing left to check.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetAppVersionAuthenticityCheckRule;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public class SetAuthenticityCheckRuleElement extends AbstractActionElement
		implements AppVersionChild {
	
	private String action;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-authenticitycheckrule>";
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#syntaxCheck(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void syntaxCheck(String name, String environment, String version,
			WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		if(action == null || action.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<app-version>", "<wladm>", "action"));
		}
		String actionU = getAction().toUpperCase(Locale.US);
		// For example, "Ignored" becomes "IGNORED" and passes. "off" becomes "OFF" and fails, and
		// the message quotes the original text "off".
		if(!actionU.equals("DISABLED") && !actionU.equals("IGNORED") && !actionU.equals("ENABLED")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' should be one of {4}, {5}, {6}: {7}", getTag(), "<app-version>", "<wladm>", "action", "DISABLED", "IGNORED", "ENABLED", action));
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
		// The field keeps the text as written, so it is upper-cased again here: "enabled" is sent
		// as "ENABLED".
		String actionU = getAction().toUpperCase(Locale.US);
		SetAppVersionAuthenticityCheckRule command = new SetAppVersionAuthenticityCheckRule(runtime, name, environment, version, actionU);
		executeCommand(command, client, cp, task);
	}

}
