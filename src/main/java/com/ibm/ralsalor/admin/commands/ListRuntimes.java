/*
 * Lists the runtimes. When inDatabase is true, the request adds mode=db.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListRuntimes extends GetXMLClient {

	private final boolean inDatabase;

	public ListRuntimes(boolean inDatabase) {
		super();
		this.inDatabase = inDatabase;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes";
	}

	@Override
	protected String getQueryParameters() {
		// When inDatabase is false, null is passed in place of the mode parameter, so only the
		// inherited parameters remain.
		return combineQueryParameters(super.getQueryParameters(),
				(inDatabase ? "mode=" + encodeForQueryParameter("db") : null));
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-runtimes.xsd";
	}

}
