package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deletes an entire runtime. The condition is sent as the "mode" query parameter.
 */
public class DeleteRuntime extends ActionClient {
	
	private final String runtime;
	private final String condition;
	
	public DeleteRuntime(String runtime, String condition) {
		this.runtime = runtime;
		this.condition = condition;
	}
	
	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime);
	}
	
	@Override
	protected String getQueryParameters() {
		// The condition is added to the query as given, without encoding, unlike the path values.
		return combineQueryParameters(super.getQueryParameters(), "mode=" + condition);
	}


	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "delete-runtime.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "delete-runtime-result";
	}

}
