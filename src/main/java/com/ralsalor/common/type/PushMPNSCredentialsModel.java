package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * The Microsoft Push Notification Service credentials of a push environment: the alias of the
 * key and its password, and the service name.
 */
public class PushMPNSCredentialsModel implements Cloneable {

	@Expose
	private final String keyAlias;
	/**
	 * Exposed, so Gson output built with exposure filtering includes the password in plain text.
	 */
	@Expose
	private final String keyAliasPassword;
	@Expose
	private final String serviceName;

	/**
	 * Names follow the parameter order; all three fields are exposed, so each appears in filtered
	 * Gson output.
	 */
	@ConstructorProperties({"keyAlias", "keyAliasPassword", "serviceName"})
	public PushMPNSCredentialsModel(String keyAlias, String keyAliasPassword, String serviceName) {
		this.keyAlias = keyAlias;
		this.keyAliasPassword = keyAliasPassword;
		this.serviceName = serviceName;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public String getKeyAliasPassword() {
		return keyAliasPassword;
	}

	public String getServiceName() {
		return serviceName;
	}
}
