/*
 * Serializable bean holding an adapter name, a JSON string of URL information and a Java flag,
 * each written and read through plain setters and getters. Fields start as null, null and false.
 */
package com.ralsalor.common.type;

import java.io.Serializable;

public class RalsalorAdapterAdditionalInfo implements Serializable {

    /**
     * A fixed id keeps earlier serialized forms readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
	private String adapterName;
	private String urlsInfoJSON;
	private boolean java;
	
	public String getAdapterName() {
		return adapterName;
	}
	
	public void setAdapterName(String adapter) {
		this.adapterName = adapter;
	}

	public boolean isJava() {
		return java;
	}

	public void setJava(boolean java) {
		this.java = java;
	}

	public String getUrlsInfoJSON() {
		return urlsInfoJSON;
	}

	public void setUrlsInfoJSON(String urlsInfoJSON) {
		this.urlsInfoJSON = urlsInfoJSON;
	}
}
