package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows one application of a runtime, with its versions in all environments.
 */
public class ShowApp extends GetXMLClient {

	private final String runtime;
	private final String name;

	public ShowApp(String runtime, String name) {
		super();
		this.runtime = runtime;
		this.name = name;
	}

	@Override
	protected String getPath() {
		// GetAppVersionDetail reads this response to find one version, so it must list every
		// version.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/applications/" + encodeForURLPath(name);
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-app.xsd";
	}

}
