package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * Immutable wrapper around a single push service identifier. It has no setter, so the value is
 * fixed at construction.
 */
public class PushServiceModel implements Cloneable{

    @Expose
    private String type; //The push service identifier

    @ConstructorProperties({"type"})
    public PushServiceModel (String type) {
        super();
        this.type = type;
    }

    /**
     * The push service identifier.
     *
     * @return The push service identifier.
     */
    public String getType() {
        return type;
    }
}
