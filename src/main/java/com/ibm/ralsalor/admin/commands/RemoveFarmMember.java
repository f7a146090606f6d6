/*
 * Sends a DELETE on a runtime's farm path for one server id and adds force as a query parameter.
 * The result is named against remove-farm-member.xsd, with remove-farm-member-result as the
 * expected root.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Removes a server from the farm of a runtime; with force, even a server that is still running.
 */
public class RemoveFarmMember extends ActionClient {

	private final String runtime;
	private final String serverId;
	private final boolean force;

	/**
	 * There is no explicit super() call here, but Java inserts it, so construction matches the
	 * other commands.
	 */
	public RemoveFarmMember(String runtime, String serverId, boolean force) {
		this.runtime = runtime;
		this.serverId = serverId;
		this.force = force;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/farm/" + encodeForURLPath(serverId);
	}

	@Override
	protected String getQueryParameters() {
		// Force is always sent, as force=true or force=false from the string conversion of the
		// boolean, after the inherited parameters.
		return combineQueryParameters(super.getQueryParameters(), "force=" + force);
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "remove-farm-member.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "remove-farm-member-result";
	}

}
