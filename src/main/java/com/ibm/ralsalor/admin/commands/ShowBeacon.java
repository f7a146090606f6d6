package com.ibm.ralsalor.admin.commands;

/**
 * Shows one beacon, identified by uuid, major and minor; a beacon that does not exist is an error.
 */
public class ShowBeacon extends ListBeacons {

	public ShowBeacon(String uuid, String major, String minor) {
		super(uuid, major, minor);
	}

	@Override
	protected String getErrorIfNotFound() {
		// Returning "true" makes a missing beacon an error rather than no result.
		return "true";
	}

}
