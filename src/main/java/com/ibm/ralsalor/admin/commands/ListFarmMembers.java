/*
 * Lists the farm members of one runtime from its farm path, sending only the inherited query
 * parameters and naming list-farm-members.xsd as the schema.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListFarmMembers extends GetXMLClient {

	private final String runtime;

	public ListFarmMembers(String runtime) {
		super();
		this.runtime = runtime;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/farm";
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-farm-members.xsd";
	}

}
