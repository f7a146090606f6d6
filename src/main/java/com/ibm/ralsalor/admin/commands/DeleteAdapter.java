package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deletes one adapter from a runtime with an HTTP DELETE. The XML reply must match
 * delete-adapter.xsd.
 */
public class DeleteAdapter extends ActionClient {
	
	private final String runtime;
	private final String name;
	
	public DeleteAdapter(String runtime, String name) {
		this.runtime = runtime;
		this.name = name;
	}
	
	@Override
	protected String getPath() {
		// Both segments are path-encoded, so a name containing '/' stays a single segment.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/adapters/" + encodeForURLPath(name);
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "delete-adapter.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "delete-adapter-result";
	}

}
