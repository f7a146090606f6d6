package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deletes a named beacon trigger from a runtime.
 */
public class DeleteBeaconTrigger extends ActionClient {
	
	private final String runtime;
	private final String triggerName;
	
	public DeleteBeaconTrigger(String runtime, String triggerName) {
		this.runtime = runtime;
		this.triggerName = triggerName;
	}
	
	@Override
	protected String getPath() {
		// Only the runtime and the trigger name identify the target. No query parameters are
		// added.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/beaconTriggers/" + encodeForURLPath(triggerName);
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "delete-beacon-trigger.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "delete-beacon-trigger-result";
	}

}
