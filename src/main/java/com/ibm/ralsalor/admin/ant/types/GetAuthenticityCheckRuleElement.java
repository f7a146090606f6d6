/*
 * Supplies the <get-authenticitycheckrule> tag and builds a GetAppVersionAuthenticityCheckRule
 * command from the runtime, name, environment and version for the inherited executeCommands to
 * run.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.commands.GetAppVersionAuthenticityCheckRule;

public class GetAuthenticityCheckRuleElement extends GetAppVersionDetailElement {

	@Override
	public String getTag() {
		return "<get-authenticitycheckrule>";
	}

	@Override
	protected GetAppVersionAuthenticityCheckRule createCommand(String runtime, String name, String environment,
			String version) {
		return new GetAppVersionAuthenticityCheckRule(runtime, name, environment, version);
	}

}
