/*
 * Sends a PUT with a JSON status body to the status resource of one device. ActionClient.execute
 * builds the URI, validates the XML reply against this command's schema, checks its root name and
 * prints it. Only the developerMode query parameter is sent, because getQueryParameters is not
 * overridden.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Sets the status of one device (ACTIVE, LOST, STOLEN, EXPIRED or DISABLED).
 */
public class SetDeviceStatus extends ActionClient {

	private final String runtime;
	private final String id;
	private final String status;

	public SetDeviceStatus(String runtime, String id, String status) {
		this.runtime = runtime;
		this.id = id;
		this.status = status;
	}

	@Override
	protected String getPath() {
		// For example, runtime r1 and id d7, if left unchanged by encodeForURLPath, give
		// management-apis/1.0/runtimes/r1/devices/d7/status.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/devices/" + encodeForURLPath(id) + "/status";
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		// The status was checked against the allowed names, so it needs no JSON escaping.
		HttpEntity entity = new StringEntity("{\"status\":\"" + status + "\"}", ContentType.APPLICATION_JSON);
		// For example, status LOST sends the body {"status":"LOST"}.
		return getPUTResponse(uri, entity, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		// Combined by ActionClient.execute with the folder of the validation level, and skipped
		// when validation is none.
		return "device-set-status.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		// Any other root, or a reply that is not XML, makes execute throw RESTException.
		return "set-device-status-result";
	}

}
