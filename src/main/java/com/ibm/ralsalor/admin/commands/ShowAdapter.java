/*
 * Gives GetXMLClient the request path for one adapter of a runtime and the base name of the schema
 * for its reply.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows one adapter of a runtime.
 */
public class ShowAdapter extends GetXMLClient {

	private final String runtime;
	private final String name;

	public ShowAdapter(String runtime, String name) {
		super();
		this.runtime = runtime;
		this.name = name;
	}

	@Override
	protected String getPath() {
		// For example, runtime r1 and adapter a1, if left unchanged by encoding, give
		// management-apis/1.0/runtimes/r1/adapters/a1.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/adapters/" + encodeForURLPath(name);
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-adapter.xsd";
	}

}
