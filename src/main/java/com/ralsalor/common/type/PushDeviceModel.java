package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

public class PushDeviceModel implements Cloneable{
	@Expose
	private String deviceId;
	@Expose
	private String userId;
	@Expose
	private String platform;
	@Expose
	private String token;

	/**
	 * The property names must match the parameter order, because java.beans decoders rebuild the
	 * object by calling this constructor with the getter values in this order.
	 */
	@ConstructorProperties({"deviceId", "userId", "platform", "token"})
	public PushDeviceModel(String deviceId, String userId, String platform, String token) {
		this.deviceId = deviceId;
		this.userId = userId;
		this.platform = platform;
		this.token = token;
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
	 * The device's platform.
	 *
	 * @return The device's platform
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * The device's platform-provided push service token.
	 *
	 * @return The device's platform-provided push service token
	 */
	public String getToken() {
		return token;
	}

}
