/*
 * Two states for an application on a device, each with a fixed integer code.
 */
package com.ralsalor.common.type;

/**
 * This enum represents the DeviceApplication's status and its possible values
 */
public enum DeviceApplicationStatus {
    ENABLED(0),
    DISABLED(1);

    public final int value;
    
    DeviceApplicationStatus(int v) {
        value = v;
    }
    
    /**
     * Maps a stored code back to its constant by scanning values(); for example 1 gives DISABLED,
     * and any code other than 0 or 1 throws IllegalArgumentException.
     */
    public static DeviceApplicationStatus valueOf(int v) {
        for (DeviceApplicationStatus x:values()) 
            if (x.value==v) 
                return x; 
        throw new IllegalArgumentException("invalid DeviceApplicationStatus value: "+v);
    }
}
