/*
 * Read-only counts for one push application environment, identified by a mediatorType string:
 * device count, user count and messages sent, all exposed to Gson.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * This class describes the Push Application Environment info that is
 * exposed for serialization
 */

public class PushApplicationEnvironmentModel implements Cloneable {

	@Expose
	private String mediatorType;
	@Expose
	private long deviceCount;
	@Expose
	private long userCount;
	/**
	 * The 0L initializer is replaced at once, because the single constructor always assigns this
	 * field.
	 */
	@Expose
	private long numberOfMessagesSent = 0L;
	
	
	/**
	 * The names follow the four parameters in order for java.beans-based rebuilding.
	 */
	@ConstructorProperties({"mediatorType", "deviceCount", "userCount", "numberOfMessagesSent"})
	public PushApplicationEnvironmentModel(String mediatorType, long deviceCount, long userCount, long numberOfMessagesSent){
		super();
		this.mediatorType = mediatorType;
		this.deviceCount = deviceCount;
		this.userCount = userCount;
		this.numberOfMessagesSent = numberOfMessagesSent; 
	}

	public String getMediatorType() {
		return mediatorType;
	}

	public long getDeviceCount() {
		return deviceCount;
	}

	public long getUserCount() {
		return userCount;
	}

	public long getNumberOfMessagesSent(){
		return numberOfMessagesSent;
	}
}
