/*
 * Locks or unlocks one application version with a PUT of a JSON body to its lock path. The result
 * is named against app-version-set-lock.xsd, with set-appversion-lock-result as the root.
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

public class SetAppVersionLock extends ActionClient {

	private final String runtime;
	private final String name;
	private final String environment;
	private final String version;
	private final String value;

	public SetAppVersionLock(String runtime, String name, String environment,
			String version, String value) {
		super();
		this.runtime = runtime;
		this.name = name;
		this.environment = environment;
		this.version = version;
		this.value = value;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/"
				+ encodeForURLPath(runtime) + "/applications/"
				+ encodeForURLPath(name) + "/"
				+ encodeForURLPath(environment) + "/"
				+ encodeForURLPath(version) + "/lock";
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri,
			CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException {
		// The value goes in without quotes, so it must already be a JSON literal. For example,
		// value true gives {"lock":true}, while value yes would produce a body that is not valid
		// JSON.
		HttpEntity entity = new StringEntity("{\"lock\":" + value + "}",
				ContentType.APPLICATION_JSON);
		return getPUTResponse(uri, entity, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "app-version-set-lock.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "set-appversion-lock-result";
	}

}
