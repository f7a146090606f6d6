package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * Associates a trigger, by name, with a beacon, by uuid, major and minor. The JPQL queries of
 * BeaconTriggerAssociationEntity build it with this constructor.
 */
public class BeaconTriggerAssociationModel implements Cloneable {

	private final String triggerName;
	private final String uuid;
	private final int major;
	private final int minor;

	/**
	 * The JPQL constructor expressions pass arguments by position, so their order must match this
	 * constructor as well as this list.
	 */
	@ConstructorProperties({"triggerName", "uuid", "major", "minor"})
	public BeaconTriggerAssociationModel(String triggerName, String uuid, int major, int minor) {
		this.triggerName = triggerName;
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	public String getTriggerName() {
		return triggerName;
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
