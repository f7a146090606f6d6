package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deletes a whole application from a runtime with an HTTP DELETE.
 */
public class DeleteApp extends ActionClient {
	
	private final String runtime;
	private final String name;
	
	public DeleteApp(String runtime, String name) {
		this.runtime = runtime;
		this.name = name;
	}
	
	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/applications/" + encodeForURLPath(name);
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "delete-app.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		// The root element is "delete-application-result", not "delete-app-result", even though
		// the schema file is named delete-app.xsd.
		return "delete-application-result";
	}

}
