/*
 * Supplies the <get-lock> tag and builds a GetAppVersionLock command from the runtime, name,
 * environment and version for the inherited executeCommands to run.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.commands.GetAppVersionLock;

public class GetLockElement extends GetAppVersionDetailElement {

	@Override
	public String getTag() {
		return "<get-lock>";
	}

	@Override
	protected GetAppVersionLock createCommand(String runtime, String name, String environment, String version) {
		return new GetAppVersionLock(runtime, name, environment, version);
	}

}
