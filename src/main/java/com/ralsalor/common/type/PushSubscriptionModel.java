package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * Immutable link between a device, a user and a tag. Identical triples are not merged, because no
 * equals or hashCode is defined.
 */
public class PushSubscriptionModel implements Cloneable{
	@Expose
	private String deviceId;
	@Expose
	private String userId;
	@Expose
	private String tagName;

	/**
	 * The names follow the parameter order that java.beans decoding uses to call this constructor.
	 */
	@ConstructorProperties({"deviceId", "userId", "tagName"})
	public PushSubscriptionModel(String deviceId, String userId, String tagName) {
		this.deviceId = deviceId;
		this.userId = userId;
		this.tagName = tagName;
	}

	/**
	 * The device's unique identifier.
	 *
	 * @return The device's unique identifier
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The logged in user identifier. Retrieved from the authentication middleware.
	 *
	 * @return The logged in user identifier.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * The tag's name.
	 *
	 * @return The tag's name
	 */
	public String getTagName() {
		return tagName;
	}

}
