package com.ibm.ralsalor.admin.commands;

import org.w3c.dom.Element;

public class GetAppVersionAuthenticityCheckRule extends GetAppVersionDetail {

	public GetAppVersionAuthenticityCheckRule(String runtime, String name, String environment, String version) {
		super(runtime, name, environment, version);
	}

	/**
	 * Maps a null attribute value to "" so that callers always get a string back.
	 */
	@Override
	protected String getValue(Element appVersionElement) {
		String value = appVersionElement.getAttribute("authenticityCheckRule");
		if (value == null) {
			value = "";
		}
		return value;
	}

}
