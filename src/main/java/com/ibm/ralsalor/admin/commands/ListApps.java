/*
 * Lists the applications of one runtime as XML, with list-apps.xsd as the schema name and a fixed
 * page size added to the request.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListApps extends GetXMLClient {

	private final String runtime;

	public ListApps(String runtime) {
		super();
		this.runtime = runtime;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/applications";
	}

	@Override
	protected String getQueryParameters() {
		// The inherited parameters come first, and pageSize=1000000000 is appended after them.
		return combineQueryParameters(super.getQueryParameters(),
				"pageSize=1000000000");
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-apps.xsd";
	}

}
