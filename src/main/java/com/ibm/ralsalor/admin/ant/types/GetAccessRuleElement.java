/*
 * Supplies the <get-accessrule> tag and builds a GetAppVersionAccessRule command from the runtime,
 * name, environment and version; the inherited executeCommands runs that command.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.commands.GetAppVersionAccessRule;

public class GetAccessRuleElement extends GetAppVersionDetailElement {

	@Override
	public String getTag() {
		return "<get-accessrule>";
	}

	@Override
	protected GetAppVersionAccessRule createCommand(String runtime, String name, String environment, String version) {
		return new GetAppVersionAccessRule(runtime, name, environment, version);
	}

}
