package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * The Google Cloud Messaging credentials of a push environment.
 */
public class PushGCMCredentialsModel implements Cloneable {

	/**
	 * Exposed, so Gson output built with exposure filtering includes the key in plain text.
	 */
	@Expose
	private final String apiKey;

	/**
	 * Maps the single constructor argument to the apiKey property.
	 */
	@ConstructorProperties({"apiKey"})
	public PushGCMCredentialsModel(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * @return the GCM API key
	 */
	public String getApiKey() {
		return apiKey;
	}
}
