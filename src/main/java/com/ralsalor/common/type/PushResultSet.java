/*
 * Carries a total count together with arrays of push device and push subscription models. All
 * three are set only by the constructor and read back through getters, and there are no setters.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class PushResultSet implements Cloneable {

	private final long totalSize;
	private PushDeviceModel[] pushDeviceModels;
	private PushSubscriptionModel[] pushSubscriptionModels;

	/**
	 * The listed names map bean properties to constructor parameters in this order. The getters
	 * return the stored arrays themselves, so element changes made by a caller show here.
	 */
	@ConstructorProperties({"totalSize", "pushDeviceModels", "pushSubscriptionModels"})
	public PushResultSet(long totalSize, PushDeviceModel[] pushDeviceModels, PushSubscriptionModel[] pushSubscriptionModels) {
		this.totalSize = totalSize;
		this.pushDeviceModels = pushDeviceModels;
		this.pushSubscriptionModels = pushSubscriptionModels;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public PushDeviceModel[] getPushDeviceModels() {
		return pushDeviceModels;
	}

	public PushSubscriptionModel[] getPushSubscriptionModels() {
		return pushSubscriptionModels;
	}
}
