/*
 * Carries license report figures as longs: server and application counts, active and inactive
 * device counts, device peaks, addressable device counts by kind, and three decommission settings.
 * The fourteen-argument constructor fills every field, while the three-argument one sets only the
 * decommission values and leaves the other eleven at 0. Setters exist for the server, application,
 * active, inactive and addressable counts. The id, lastReportDate, the two peak values and the
 * decommission values can only be set through a constructor.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * This class describes the license report info
 */
public class LicenseTermsModel {

	private long id;
	private long lastReportDate;
	private long serverCount;
	private long appCount;
	private long activeDevices;
	private long inactiveDevices;
	private long maxDevicesRecorded;
	private long maxDevicesRecordedOnDate;
	private long addressableDeviceUndefined;
	private long addressableDeviceB2E;
	private long addressableDeviceB2C;
	private long decommissionTaskInterval;
	private long decommissionWhen;
	private long archiveDecommissionWhen;

	/**
	 * The fourteen names must match the parameters one for one and in order; adding a field means
	 * updating both lists together.
	 */
	@ConstructorProperties({ "id", "lastReportDate", "serverCount",
			"appCount", "activeDevices", "inactiveDevices",
			"maxDevicesRecorded", "maxDevicesRecordedOnDate",
			"addressableDeviceUndefined", "addressableDeviceB2E",
			"addressableDeviceB2C", "decommissionTaskInterval",
			"decommissionWhen", "archiveDecommissionWhen" })
	public LicenseTermsModel(long id, long lastReportDate, long serverCount,
			long appCount, long activeDevices, long inactiveDevices,
			long maxDevicesRecorded, long maxDevicesRecordedOnDate,
			long addressableDeviceUndefined, long addressableDeviceB2E,
			long addressableDeviceB2C, long decommissionTaskInterval,
			long decommissionWhen, long archiveDecommissionWhen) {
		super();
		this.id = id;
		this.lastReportDate = lastReportDate;
		this.serverCount = serverCount;
		this.appCount = appCount;
		this.activeDevices = activeDevices;
		this.inactiveDevices = inactiveDevices;
		this.maxDevicesRecorded = maxDevicesRecorded;
		this.maxDevicesRecordedOnDate = maxDevicesRecordedOnDate;
		this.addressableDeviceUndefined = addressableDeviceUndefined;
		this.addressableDeviceB2E = addressableDeviceB2E;
		this.addressableDeviceB2C = addressableDeviceB2C;
		this.decommissionTaskInterval = decommissionTaskInterval;
		this.decommissionWhen = decommissionWhen;
		this.archiveDecommissionWhen = archiveDecommissionWhen;
	}

	/**
	 * Leaves id, lastReportDate and every count at the long default 0, so for example
	 * getServerCount returns 0 until setServers is called.
	 */
	public LicenseTermsModel(long decommissionTaskInterval,
			long decommissionWhen, long archiveDecommissionWhen) {
		super();
		this.decommissionTaskInterval = decommissionTaskInterval;
		this.decommissionWhen = decommissionWhen;
		this.archiveDecommissionWhen = archiveDecommissionWhen;
	}

	public long getServerCount() {
		return serverCount;
	}

	public long getAppCount() {
		return appCount;
	}

	public long getMaxDevicesRecorded() {
		return maxDevicesRecorded;
	}

	public long getMaxDevicesRecordedOnDate() {
		return maxDevicesRecordedOnDate;
	}

	public long getDecommissionTaskInterval() {
		return decommissionTaskInterval;
	}

	public long getDecommissionWhen() {
		return decommissionWhen;
	}

	public long getArchiveDecommissionWhen() {
		return archiveDecommissionWhen;
	}

	public long getId() {
		return id;
	}

	public long getLastReportDate() {
		return lastReportDate;
	}

	/**
	 * Writes serverCount, the value getServerCount returns, despite the different name.
	 */
	public void setServers(long serverCount) {
		this.serverCount = serverCount;
	}

	/**
	 * Writes appCount, which getAppCount reads back.
	 */
	public void setApplications(long appCount) {
		this.appCount = appCount;
	}

	public void setActiveDevices(long activeDevices) {
		this.activeDevices = activeDevices;
	}

	public long getActiveDevices() {
		return activeDevices;
	}

	/**
	 * Sets the inactiveDevices field that getInactiveDevices returns.
	 */
	public void setInactiveDevices(long inActiveDevices) {
		this.inactiveDevices = inActiveDevices;
	}

	public long getInactiveDevices() {
		return inactiveDevices;
	}

	public long getAddressableDeviceUndefined() {
		return addressableDeviceUndefined;
	}

	public void setAddressableDeviceUndefined(long addressableDeviceUndefined) {
		this.addressableDeviceUndefined = addressableDeviceUndefined;
	}

	public long getAddressableDeviceB2E() {
		return addressableDeviceB2E;
	}

	public void setAddressableDeviceB2E(long addressableDeviceB2E) {
		this.addressableDeviceB2E = addressableDeviceB2E;
	}

	public long getAddressableDeviceB2C() {
		return addressableDeviceB2C;
	}

	public void setAddressableDeviceB2C(long addressableDeviceB2C) {
		this.addressableDeviceB2C = addressableDeviceB2C;
	}

	/**
	 * Returns only lastReportDate as a decimal string, so a value of 42 gives "42"; no other field
	 * appears.
	 */
	@Override
	public String toString() {
		return Long.toString(this.lastReportDate);
	}

}
