/*
 * Removes beacons chosen by uuid and optionally by major and minor, using a DELETE on the beacons
 * path, which has no runtime segment. The result is named against remove-beacon.xsd, with
 * remove-beacon-result as the expected root.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;

public class RemoveBeacon extends ActionClient {

	private final String uuid;
	private final String major;
	private final String minor;

	public RemoveBeacon(String uuid, String major, String minor) {
		super();
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/beacons";
	}

	@Override
	protected String getQueryParameters() {
		// Unlike ListBeacons, this always adds uuid, even when it is empty. Major and minor are
		// passed as null when they are null or empty; for example, major 3 with minor empty sends
		// uuid and major=3 only.
		return combineQueryParameters(super.getQueryParameters(),
				"uuid=" + encodeForQueryParameter(uuid),
				((major == null || major.equals("")) ? null : ("major=" + encodeForQueryParameter(major))),
				((minor == null || minor.equals("")) ? null : ("minor=" + encodeForQueryParameter(minor))));
	}

	@Override
	protected CloseableHttpResponse getResponse(URI uri,
			CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException {
		// This replaces the request with a DELETE that carries no body, passing text/xml as in the
		// other remove commands.
		return getDELETEResponse(uri, "text/xml", httpClient, cp);
	}

	@Override
	protected String getSchemaBaseName() {
		return "remove-beacon.xsd";
	}

	@Override
	protected String getExpectedXMLRootElement() {
		return "remove-beacon-result";
	}

}
