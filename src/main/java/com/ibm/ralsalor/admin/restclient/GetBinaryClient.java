package com.ibm.ralsalor.admin.restclient;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Base class for REST API commands that download a binary from the server into a file.
 */
public abstract class GetBinaryClient extends RESTClient {

	/**
	 * @return The path to append to the endpoint.
	 */
	protected abstract String getPath();

	/**
	 * Downloads the binary into the file <code>destination</code>.
	 */
	public void execute(File destination, CloseableHttpClient client, ConnectionParams cp) throws RESTException, IOException {
		// No query parameters are sent for downloads.
		URI uri = getRESTURI(cp.getEndpoint(), getPath(), null);
		CloseableHttpResponse response = getGETResponse(uri, null, client, cp);
		try {
			// The response is closed in the finally block, even when writing the file fails
			// partway.
			pipePlainTextEntity(destination, response.getEntity(), uri);
		} finally {
			closeResponse(response);
		}
	}
}
