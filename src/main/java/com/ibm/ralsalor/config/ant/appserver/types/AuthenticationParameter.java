package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Plain holder for the server URL, TAI jar and Liberty feature manifest paths. All start out null.
 */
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

	/**
	 * The parameter name differs from the field name, but the value is stored as the TAI jar.
	 */
	public void setTAIJar(String libertyFeatureJAR) {
		this.taiJAR = libertyFeatureJAR;
	}

	public String getLibertyFeatureManifest() {
		return libertyFeatureManifest;
	}

	public void setLibertyFeatureManifest(String libertyFeatureManifest) {
		this.libertyFeatureManifest = libertyFeatureManifest;
	}
}
