package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Deletes one version of an application in one environment.
 */
public class DeleteAppVersion extends ActionClient {
	
	private final String runtime;
	private final String name;
	private final String environment;
	private final String version;
	
	public DeleteAppVersion(String runtime, String name, String environment, String version) {
		this.runtime = runtime;
		this.name = name;
		this.environment = environment;
		this.version = version;
	}
	
	@Override
	protected String getPath() {
		// Path shape is runtimes/{runtime}/applications/{name}/{environment}/{version}, and each
		// value is encoded separately.
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/applications/" + encodeForURLPath(name) + "/" + encodeForURLPath(environment) + "/" + encodeForURLPath(version);
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}
	
	@Override
	protected String getSchemaBaseName() {
		return "delete-app-version.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "delete-appversion-result";
	}

}
