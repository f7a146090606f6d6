/*
 * Lists the devices of one runtime, with an optional query parameter and a fixed pageSize=0.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListDevices extends GetXMLClient {

	private final String runtime;
	private final String query;

	public ListDevices(String runtime, String query) {
		super();
		this.runtime = runtime;
		this.query = query;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/devices";
	}

	@Override
	protected String getQueryParameters() {
		// A null or empty query is passed as null. The inherited parameters and pageSize=0 are
		// passed in any case, in that order.
		return combineQueryParameters(
				super.getQueryParameters(),
				(query == null || query.equals("") ? null : "query="
						+ encodeForQueryParameter(query)), "pageSize=0");
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-devices.xsd";
	}

}
