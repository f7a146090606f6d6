package com.ralsalor.common.type;

/**
 * The status of a device, as set through the administration tools.
 */
public enum DeviceStatus {
	ACTIVE,
	LOST,
	STOLEN,
	EXPIRED,
	DISABLED
}
