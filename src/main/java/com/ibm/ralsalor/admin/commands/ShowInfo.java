package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows information about the server and the user.
 */
public class ShowInfo extends GetXMLClient {

	@Override
	protected String getPath() {
		// No runtime in the path, so the information is server-wide.
		return "management-apis/1.0/userAndConfigInfo";
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-info.xsd";
	}

}
