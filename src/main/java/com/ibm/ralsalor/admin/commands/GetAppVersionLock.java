/*
 * Reports an application version's lock state as its versionLocked attribute. DOM returns an empty
 * string when that attribute is absent.
 */
package com.ibm.ralsalor.admin.commands;

import org.w3c.dom.Element;

public class GetAppVersionLock extends GetAppVersionDetail {

	public GetAppVersionLock(String runtime, String name, String environment,
			String version) {
		super(runtime, name, environment, version);
	}

	@Override
	protected String getValue(Element appVersionElement) {
		return appVersionElement.getAttribute("versionLocked");
	}

}
