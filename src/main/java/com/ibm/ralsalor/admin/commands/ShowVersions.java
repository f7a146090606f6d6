package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows the versions of the server's components.
 */
public class ShowVersions extends GetXMLClient {

	@Override
	protected String getPath() {
		// Not tied to a runtime, so the command takes no arguments.
		return "management-apis/1.0/versions";
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-versions.xsd";
	}

}
