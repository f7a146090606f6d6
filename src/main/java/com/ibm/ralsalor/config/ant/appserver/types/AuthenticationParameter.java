/*
 * Plain holder for three authentication settings as strings: a server URL, a TAI jar path and a
 * Liberty feature manifest path, each null until its setter runs.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

public class AuthenticationParameter {

	private String serverURL; 
	private String taiJAR;
	private String libertyFeatureManifest;
	
	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getTAIJar() {
		return taiJAR;
	}

	public void setTAIJar(String taiJAR) {
		this.taiJAR = taiJAR;
	}

	public String getLibertyFeatureManifest() {
		return libertyFeatureManifest;
	}

	public void setLibertyFeatureManifest(String libertyFeatureManifest) {
		this.libertyFeatureManifest = libertyFeatureManifest;
	}
}
