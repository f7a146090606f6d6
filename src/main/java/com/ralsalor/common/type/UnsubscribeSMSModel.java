package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * The result of unsubscribing a phone number from SMS notifications.
 */
public class UnsubscribeSMSModel implements Cloneable {

	@Expose
	private final String phoneNumber;
	@Expose
	private final boolean unsubscribed;

	/**
	 * Names follow the parameter order; both fields are exposed, so filtered Gson output carries
	 * the number and the result.
	 */
	@ConstructorProperties({"phoneNumber", "unsubscribed"})
	public UnsubscribeSMSModel(String phoneNumber, boolean unsubscribed) {
		this.phoneNumber = phoneNumber;
		this.unsubscribed = unsubscribed;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @return whether the phone number was unsubscribed
	 */
	public boolean isUnsubscribed() {
		return unsubscribed;
	}
}
