/*
 * Removes one device from a runtime with a DELETE on its devices path. Only the inherited query
 * parameters are sent, and remove-device-result is the expected root.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

public class RemoveDevice extends ActionClient {

	private final String runtime;
	private final String id;

	public RemoveDevice(String runtime, String id) {
		super();
		this.runtime = runtime;
		this.id = id;
	}

	@Override
	protected String getPath() {
		// Runtime and id are each encoded as one path segment, with id as the last segment, as in
		// runtimes/r1/devices/d7.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/devices/" + encodeForURLPath(id);
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri,
			CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException {
		// The DELETE carries no body; the device to remove is named in the path alone.
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "remove-device.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "remove-device-result";
	}

}
