package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.io.File;
import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deploys an adapter by POSTing the given file to the runtime's adapters collection.
 */
public class DeployAdapter extends ActionClient {
	
	private final String runtime;
	private final File file;
	
	public DeployAdapter(String runtime, File file) {
		this.runtime = runtime;
		this.file = file;
	}
	
	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/adapters";
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getPOSTFileResponse(uri, file, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "deploy-adapter.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "deploy-adapter-result";
	}
	

}
