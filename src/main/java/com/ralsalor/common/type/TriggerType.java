/*
 * Four trigger kinds, with ordinals 0 to 3 in the order Enter, Exit, DwellInside and DwellOutside.
 */
package com.ralsalor.common.type;

public enum TriggerType {
	Enter,
	Exit,
	DwellInside,
	DwellOutside
}
