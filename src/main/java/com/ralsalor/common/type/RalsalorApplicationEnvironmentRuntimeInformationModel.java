/*
 * Serializable bean describing one application environment at runtime: its environment id, two
 * realm names, a publish URL and two capability flags. It is built empty and filled through
 * setters. Instances are collected in the environments array of the application runtime model.
 */
package com.ralsalor.common.type;

import java.io.Serializable;

public class RalsalorApplicationEnvironmentRuntimeInformationModel implements Serializable {
	/**
	 * Changing this id makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8065893834236411427L;

	/**
	 * Every reference field defaults to null and both flags to false, so unset values read back as
	 * null or false, never as empty strings.
	 */
	private ApplicationEnvironmentId environmentId = null;
	private boolean supportsAuthenticity = false;
	private String deviceProvisioningRealm = null;
	private boolean supportRemoteDisable = false;
	private String userAuthenticationRealm = null;
	private String publishUrl = null;
	
	/**
	 * Does nothing beyond the field initializers, which leaves an empty model for setters to fill.
	 */
	public RalsalorApplicationEnvironmentRuntimeInformationModel() {
	}
	
	public ApplicationEnvironmentId getEnvironmentId() {
		return environmentId;
	}
	
	public void setEnvironmentId(ApplicationEnvironmentId environmentId) {
		this.environmentId = environmentId;
	}
	
	public boolean isSupportsAuthenticity() {
		return supportsAuthenticity;
	}
	
	public void setSupportsAuthenticity(boolean supportsAuthenticity) {
		this.supportsAuthenticity = supportsAuthenticity;
	}
	
	public String getDeviceProvisioningRealm() {
		return deviceProvisioningRealm;
	}
	
	public void setDeviceProvisioningRealm(String deviceProvisioningRealm) {
		this.deviceProvisioningRealm = deviceProvisioningRealm;
	}
	
	public boolean isSupportRemoteDisable() {
		return supportRemoteDisable;
	}
	
	public void setSupportRemoteDisable(boolean supportRemoteDisable) {
		this.supportRemoteDisable = supportRemoteDisable;
	}
	
	public String getUserAuthenticationRealm() {
		return userAuthenticationRealm;
	}
	
	public void setUserAuthenticationRealm(String userAuthenticationRealm) {
		this.userAuthenticationRealm = userAuthenticationRealm;
	}
	
	public String getPublishUrl() {
		return publishUrl;
	}
	
	/**
	 * The parameter is named url but it sets publishUrl, which getPublishUrl returns.
	 */
	public void setPublishUrl(String url) {
		this.publishUrl = url;
	}
}
