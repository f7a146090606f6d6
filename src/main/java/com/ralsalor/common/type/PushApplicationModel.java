/*
 * Read-only summary of one push application: a display name, an internal name, device and user
 * totals, and an array of per-environment models. All fields are final and exposed to Gson. The
 * totals are stored as given and are not computed from the environment array.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * This class describes the Push Application info
 * that is exposed for serialization
 */

public class PushApplicationModel implements Cloneable {
	
    @Expose
	private final String displayName;
	@Expose
	private final String name;
	@Expose
	private final long deviceCount;
	@Expose
	private final long userCount;
	@Expose
	private final PushApplicationEnvironmentModel[] applicationEnvironments;
	
	
	@ConstructorProperties({"displayName", "name", "deviceCount", "userCount", "applicationEnvironments"})
	public PushApplicationModel(String displayName, 
			String name,
			long deviceCount, 
			long userCount,
			PushApplicationEnvironmentModel[] applicationEnvironments){
		super();
		this.displayName = displayName;
		this.name = name;
		// The array is kept by reference, so anyone holding it, including callers of
		// getApplicationEnvironments, can still replace its elements.
		this.applicationEnvironments = applicationEnvironments; 
	    this.deviceCount = deviceCount;
	    this.userCount = userCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public long getDeviceCount() {
		return deviceCount;
	}

	public long getUserCount() {
		return userCount;
	}

	public PushApplicationEnvironmentModel[] getApplicationEnvironments() {
		return applicationEnvironments;
	}
}
