package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Associates a beacon with a trigger for one application. The app goes in the path and the beacon
 * and trigger keys go in the query, as for DeleteBeaconTriggerAssociation.
 */
public class SetBeaconTriggerAssociation extends ActionClient {

	private final String runtime;
	private final String appName;
	private final String uuid;
	private final String major;
	private final String minor;
	private final String triggerName;

	/**
	 * All six arguments are strings, so swapping any two is not caught by the compiler; major and
	 * minor are sent as given.
	 */
	public SetBeaconTriggerAssociation(String runtime, String appName, String uuid, String major, String minor, String triggerName) {
		this.runtime = runtime;
		this.appName = appName;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.triggerName = triggerName;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime) + "/beaconTriggerAssociations/applications/" + encodeForURLPath(appName);
	}

	@Override
	protected String getQueryParameters() {
		// Each value is encoded separately, and the developer mode parameter from super is kept.
		return combineQueryParameters(super.getQueryParameters(), "uuid=" + encodeForQueryParameter(uuid), "major=" + encodeForQueryParameter(major), "minor=" + encodeForQueryParameter(minor), "triggerName=" + encodeForQueryParameter(triggerName));
	}

	@Override
	protected CloseableHttpResponse getResponse(final URI uri, CloseableHttpClient httpClient, ConnectionParams cp) throws RESTException {
		// Everything is in the query, so the PUT has no body.
		return getPUTResponse(uri, null, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "set-beacon-trigger-association.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "set-beacon-trigger-association-result";
	}

}
