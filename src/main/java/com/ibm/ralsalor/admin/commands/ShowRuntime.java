/*
 * Gives GetXMLClient the path of one runtime and the schema base name for its reply.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows one runtime.
 */
public class ShowRuntime extends GetXMLClient {

	private final String runtime;

	public ShowRuntime(String runtime) {
		super();
		this.runtime = runtime;
	}

	@Override
	protected String getPath() {
		// For example, runtime r1, if left unchanged by encoding, gives
		// management-apis/1.0/runtimes/r1.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime);
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-runtime.xsd";
	}

}
