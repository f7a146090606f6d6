/*
 * Plain bean pairing an application name with an array of per-environment runtime models, built
 * empty and filled through setters.
 */
package com.ralsalor.common.type;

public class RalsalorApplicationRuntimeInformationModel {

	private String applicationName = null;
	/**
	 * Stays null until setEnvironments is called. The setter and getter pass the array reference
	 * through unchanged, so callers must handle null.
	 */
	private RalsalorApplicationEnvironmentRuntimeInformationModel[] environments = null;
	
	public RalsalorApplicationRuntimeInformationModel() {
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public RalsalorApplicationEnvironmentRuntimeInformationModel[] getEnvironments() {
		return environments;
	}

	public void setEnvironments(RalsalorApplicationEnvironmentRuntimeInformationModel[] environments) {
		this.environments = environments;
	}
	
}
