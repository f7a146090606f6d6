/*
 * Lists the beacon triggers defined in one runtime, sending only the inherited query parameters
 * and naming list-beacon-triggers.xsd as the schema.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListBeaconTriggers extends GetXMLClient {

	private final String runtime;

	public ListBeaconTriggers(String runtime) {
		super();
		this.runtime = runtime;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/beaconTriggers";
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-beacon-triggers.xsd";
	}

}
