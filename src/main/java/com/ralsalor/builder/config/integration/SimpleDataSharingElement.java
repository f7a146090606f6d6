/*
 * Mutable holder for data sharing settings: three boolean flags, a shared cookies string and an
 * app family name. The no-argument constructor leaves the flags false and both strings null, while
 * the full constructor sets all five fields at once; no value is checked.
 */
package com.ralsalor.builder.config.integration;

public class SimpleDataSharingElement {

	private boolean simpleDataSharingEnabled;
	
	private boolean credentialSharingEnabled;
	
	private boolean userCertSharingEnabled;
	
	private String sharedCookies;
	
	private String appFamilyName;
	
	
	
	/**
	 * Arguments go straight into the fields in the order given; null strings are kept as they are.
	 */
	public SimpleDataSharingElement(boolean simpleDataSharingEnabled,
			boolean credentialSharingEnabled, boolean userCertSharingEnabled,
			String sharedCookies,String appFamilyName) {
		this.simpleDataSharingEnabled = simpleDataSharingEnabled;
		this.credentialSharingEnabled = credentialSharingEnabled;
		this.userCertSharingEnabled = userCertSharingEnabled;
		this.sharedCookies = sharedCookies;
		this.appFamilyName = appFamilyName;
	}
	
	public SimpleDataSharingElement(){
	}
	
	public boolean isSimpleDataSharingEnabled() {
		return simpleDataSharingEnabled;
	}
	public void setSimpleDataSharingEnabled(boolean simpleDataSharingEnabled) {
		this.simpleDataSharingEnabled = simpleDataSharingEnabled;
	}
	
	public boolean isCredentialSharingEnabled() {
		return credentialSharingEnabled;
	}
	public void setCredentialSharingEnabled(boolean credentialSharingEnabled) {
		this.credentialSharingEnabled = credentialSharingEnabled;
	}
	
	public boolean isUserCertSharingEnabled() {
		return userCertSharingEnabled;
	}
	/**
	 * Writes userCertSharingEnabled, the flag read by isUserCertSharingEnabled.
	 */
	public void setuEnabled(boolean userCertSharingEnabled) {
		this.userCertSharingEnabled = userCertSharingEnabled;
	}
	
	public String getSharedCookies() {
		return sharedCookies;
	}
	public void setSharedCookies(String sharedCookies) {
		this.sharedCookies = sharedCookies;
	}

	public String getAppFamilyName() {
		return appFamilyName;
	}
	public void setAppFamilyName(String appFamilyName) {
		this.appFamilyName = appFamilyName;
	}

}
