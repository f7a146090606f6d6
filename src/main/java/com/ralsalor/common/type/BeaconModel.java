/*
 * Immutable beacon identity of a uuid string and two int numbers, set once by the constructor.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * A beacon, identified by its uuid, major and minor numbers.
 */
public class BeaconModel implements Cloneable {

	private final String uuid;
	private final int major;
	private final int minor;

	/**
	 * The names follow constructor order, so mapping tools can rebuild a beacon from its getters.
	 */
	@ConstructorProperties({"uuid", "major", "minor"})
	public BeaconModel(String uuid, int major, int minor) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	public String getUuid() {
		return uuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
}
