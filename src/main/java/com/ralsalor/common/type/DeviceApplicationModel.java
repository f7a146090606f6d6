/*
 * Mutable record that ties an application name and certificate serial number to a device ID. It
 * also carries the application's enabled or disabled status on that device and the device's own
 * status. The five-argument constructor names its properties through @ConstructorProperties so the
 * object can be rebuilt from composite data, and every field carries @Expose.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

public class DeviceApplicationModel implements Cloneable {
    
	@Expose
	private String appName;
	@Expose
	private String certSerialNumber;
	@Expose
	private String deviceId;
	@Expose
	private DeviceApplicationStatus status;
	@Expose
	private DeviceStatus deviceStatus;

    /**
     * No argument is checked, so any field may be null; assignments go by name, so their order
     * here does not matter.
     */
    @ConstructorProperties({"appName", "certSerialNumber", "deviceId", "status", "deviceStatus"})
    public DeviceApplicationModel(String appName, String certSerialNumber, String deviceId, DeviceApplicationStatus status, DeviceStatus deviceStatus) {
        this.appName = appName;
        this.certSerialNumber = certSerialNumber;
        this.status = status;
        this.deviceStatus = deviceStatus;
        this.deviceId = deviceId;
    }
    
    /**
     * @return the status
     */
    public DeviceApplicationStatus getStatus() {
        return status;
    }

    
    /**
     * @param status
     *            the status to set
     */
    public void setStatus(DeviceApplicationStatus status) {
        this.status = status;
    }

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}


	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the device status
	 */
	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 * @param status the device status to set
	 */
	public void setDeviceStatus(DeviceStatus status) {
		// This sets deviceStatus, the device's state, not the per-application status held in
		// status.
		this.deviceStatus = status;
	}
	
	public void setAppName(final String gadgetName){
	    // The parameter name differs, but the value is stored as appName.
	    this.appName = gadgetName;
	}
	
	public String getAppName(){
        return appName;
	}
    
    public String getCertSerialNumber() {
        return certSerialNumber;
    }
    
    public void setCertSerialNumber(String certSerialNumber) {
        this.certSerialNumber = certSerialNumber;
    }
}
