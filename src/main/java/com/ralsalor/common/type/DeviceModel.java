/*
 * Holds one device's record as a mutable bean that Gson and java.beans tooling can build and read.
 * Every field carries @Expose, so a Gson instance set to skip unannotated fields still writes all
 * nine. The full constructor fills every field at once. The no-argument constructor plus setters
 * lets a caller fill it piece by piece. The status and association list have both a getter and a
 * setter, while lastAccessed is read as a long but set from a Date.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;
import java.util.Date;
import java.util.List;

/**
 * <p>This class describes the device info that is exposed for serialization
 */

public class DeviceModel implements Cloneable {
	
	@Expose
	private String id;
	@Expose
	private long lastAccessed;
	@Expose
	private DeviceStatus status;
	@Expose
	private String uid;
	@Expose
	private String friendlyName;
	@Expose
	private String deviceOs;
	@Expose
	private String deviceModel;
	@Expose
	private String deviceEnvironment;
	@Expose
	private List<DeviceApplicationModel> applicationDeviceAssociations;
	
	@ConstructorProperties({"id", "lastAccessed", "status", "uid", "friendlyName", "deviceOs", "deviceModel", 
		"deviceEnvironment", "applicationDeviceAssociations" })
	public DeviceModel(String id, long lastAccessed, DeviceStatus status,
			String uid, String friendlyName, String deviceOs,
			String deviceModel, String deviceEnvironment,
			List<DeviceApplicationModel> applicationDeviceAssociations) {
		this.id = id;
		this.lastAccessed = lastAccessed;
		this.status = status;
		this.uid = uid;
		this.deviceModel = deviceModel;
		this.deviceOs = deviceOs;
		this.deviceEnvironment = deviceEnvironment;
		this.friendlyName = friendlyName;
		// The list is stored as passed, so later changes the caller makes to it show through
		// getApplicationDeviceAssociations.
		this.applicationDeviceAssociations = applicationDeviceAssociations;
	}

	public DeviceModel() {
	}
	
	public void setStatus(DeviceStatus status) {
		this.status = status;
	}
	
	public DeviceStatus getStatus() {
		return status;
	}
	
	public String getId() {
		return id;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setApplicationDeviceAssociations(
			List<DeviceApplicationModel> applicationDeviceAssociations) {
		this.applicationDeviceAssociations = applicationDeviceAssociations;
	}
	
	public List<DeviceApplicationModel> getApplicationDeviceAssociations() {
		return applicationDeviceAssociations;
	}
	
	public String getFriendlyName() {
		return friendlyName;
	}
	
	public String getDeviceOs() {
		return deviceOs;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getDeviceEnvironment() {
		return deviceEnvironment;
	}
	
	public long getLastAccessed() {
		return lastAccessed;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
	}

	public void setDeviceEnvironment(String deviceEnvironment) {
		this.deviceEnvironment = deviceEnvironment;
	}

	/**
	 * Stores the Date as milliseconds from Date.getTime, the same long that getLastAccessed
	 * returns; a null Date throws NullPointerException.
	 */
	public void setLastAccessed(Date lastAccessed) {
		this.lastAccessed = lastAccessed.getTime();
	}
}
