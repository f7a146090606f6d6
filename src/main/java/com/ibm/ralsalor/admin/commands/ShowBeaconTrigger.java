/*
 * Gives GetXMLClient the request path for one beacon trigger of a runtime and the base name of the
 * schema for its reply.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

/**
 * Shows one beacon trigger of a runtime.
 */
public class ShowBeaconTrigger extends GetXMLClient {

	private final String runtime;
	private final String name;

	public ShowBeaconTrigger(String runtime, String name) {
		super();
		this.runtime = runtime;
		this.name = name;
	}

	@Override
	protected String getPath() {
		// Both values are encoded separately. For example, runtime r1 and trigger t1 give
		// management-apis/1.0/runtimes/r1/beaconTriggers/t1.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/beaconTriggers/" + encodeForURLPath(name);
	}

	@Override
	protected String getSchemaBaseName() {
		return "show-beacon-trigger.xsd";
	}

}
