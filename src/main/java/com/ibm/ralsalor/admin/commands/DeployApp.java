package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.io.File;
import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deploys an application by POSTing the given file to the runtime's applications collection.
 */
public class DeployApp extends ActionClient {
	
	private final String runtime;
	private final File file;
	
	public DeployApp(String runtime, File file) {
		this.runtime = runtime;
		this.file = file;
	}
	
	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/applications";
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getPOSTFileResponse(uri, file, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "deploy-app.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		// The expected root element is "deploy-application-result", which is different from the
		// schema base name deploy-app.
		return "deploy-application-result";
	}
	

}
