/*
 * Holds an immutable pair of realm name and URL, rebuilt by JMX through the @ConstructorProperties
 * names; neither value is checked for null.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class CustomIdentityProvider {

	private final String realmName;
	private final String url;
	
	@ConstructorProperties({"realmName", "url"})
	public CustomIdentityProvider(String realmName, String url) {
		this.realmName = realmName;
		this.url = url;
	}

	public String getRealmName() {
		return realmName;
	}

	public String getUrl() {
		return url;
	}

}
