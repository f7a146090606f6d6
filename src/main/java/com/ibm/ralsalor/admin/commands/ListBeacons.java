/*
 * Lists beacons through a path that has no runtime segment, optionally filtered by uuid, major and
 * minor. Major and minor are sent only together with a non-empty uuid.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListBeacons extends GetXMLClient {

	private final String uuid;
	private final String major;
	private final String minor;

	public ListBeacons(String uuid, String major, String minor) {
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
		// A null or empty uuid leaves beacon null, so no uuid, major or minor parameter is passed
		// at all.
		String beacon = ((uuid == null) || (uuid.equals("")) ? null
				: combineQueryParameters("uuid="
						+ encodeForQueryParameter(uuid), ((major == null || major
						.equals("")) ? null
						: ("major=" + encodeForQueryParameter(major))),
						((minor == null || minor.equals("")) ? null
								: ("minor=" + encodeForQueryParameter(minor)))));
		return combineQueryParameters(super.getQueryParameters(), beacon,
				"errorIfNotFound=" + getErrorIfNotFound());
	}

	/**
	 * This is an overridable hook; here it yields errorIfNotFound=false.
	 */
	protected String getErrorIfNotFound() {
		return "false";
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-beacons.xsd";
	}

}
