package com.ibm.ralsalor.admin.commands;

/**
 * Shows one association between an application, a beacon and a trigger; an association that does
 * not exist is an error.
 */
public class ShowBeaconTriggerAssociation extends ListBeaconTriggerAssociations {

	public ShowBeaconTriggerAssociation(String runtime, String appName, String uuid, String major, String minor,
			String triggerName) {
		super(runtime, appName, uuid, major, minor, triggerName);
	}

	@Override
	protected String getErrorIfNotFound() {
		// Returning "true" makes an absent association an error; the lookup is otherwise
		// inherited.
		return "true";
	}

}
