/*
 * Lists the beacon trigger associations of one application in a runtime, optionally narrowed to a
 * beacon and to a trigger name. The beacon filter is built only when uuid is non-empty, and major
 * and minor join it only inside that filter. The errorIfNotFound value comes from an overridable
 * method, which returns false here.
 */
package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.GetXMLClient;

public class ListBeaconTriggerAssociations extends GetXMLClient {

	private final String runtime;
	private final String appName;
	private final String uuid;
	private final String major;
	private final String minor;
	private final String triggerName;

	public ListBeaconTriggerAssociations(String runtime, String appName,
			String uuid, String major, String minor, String triggerName) {
		super();
		this.runtime = runtime;
		this.appName = appName;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.triggerName = triggerName;
	}

	@Override
	protected String getPath() {
		return "management-apis/1.0/runtimes/" + encodeForURLPath(runtime)
				+ "/beaconTriggerAssociations/applications/"
				+ encodeForURLPath(appName);
	}

	@Override
	protected String getQueryParameters() {
		// With uuid u1, major 5 and minor empty, the filter holds uuid=u1 and major=5, and minor
		// is passed as null. With uuid null or empty, the whole filter is null, so major and minor
		// are dropped even when they are set.
		String beacon = ((uuid == null) || (uuid.equals("")) ? null
				: combineQueryParameters("uuid="
						+ encodeForQueryParameter(uuid), ((major == null || major
						.equals("")) ? null
						: ("major=" + encodeForQueryParameter(major))),
						((minor == null || minor.equals("")) ? null
								: ("minor=" + encodeForQueryParameter(minor)))));
		String trigger = ((triggerName == null) || (triggerName.equals("")) ? null
				: ("triggerName=" + encodeForQueryParameter(triggerName)));
		return combineQueryParameters(super.getQueryParameters(), beacon,
				trigger, "errorIfNotFound=" + getErrorIfNotFound());
	}

	/**
	 * Subclasses can override this to send a different value; the returned text is appended as is
	 * after errorIfNotFound=.
	 */
	protected String getErrorIfNotFound() {
		return "false";
	}

	@Override
	protected String getSchemaBaseName() {
		return "list-beacon-trigger-associations.xsd";
	}

}
