/*
 * Holds one page of DeviceModel entries with a total count and previous and next bookmark strings
 * for paging; the total is set on its own and is not derived from the list size.
 */
package com.ralsalor.common.type;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class holds one page of devices together with the bookmarks of the neighbouring pages.
 */

public class DeviceModelWrapper {
	
	private List<DeviceModel> devices;
	private int totalDeviceCount;
	private String prevPageBookmark;
	private String nextPageBookmark;
	
	public List<DeviceModel> getDevices() {
		return devices;
	}
	
	public synchronized void setDevices(List<DeviceModel> devices) {
		this.devices = devices;
	}
	
	/**
	 * Creates the list on first use, so appending works without calling setDevices first; it is
	 * synchronized with setDevices so the null check and the add act on one list.
	 */
	public synchronized void appendDevice(DeviceModel device){
    	if (devices == null){
    		devices = new ArrayList<DeviceModel>();
    	}
		devices.add(device);
    	
    }

	public int getTotalDeviceCount() {
		return totalDeviceCount;
	}

	public void setTotalDeviceCount(int totalDeviceCount) {
		this.totalDeviceCount = totalDeviceCount;
	}

	public void setPrevPageBookmark(String prevPageBookmark) {
		this.prevPageBookmark = prevPageBookmark;
	}

	public String getPrevPageBookmark() {
		return prevPageBookmark;
	}

	public void setNextPageBookmark(String nextPageBookmark) {
		this.nextPageBookmark = nextPageBookmark;
	}

	public String getNextPageBookmark() {
		return nextPageBookmark;
	}
	
}
