/*
 * Enumerates the optimization levels none and basic as JAXB enum constants, each keeping its
 * lowercase XML token in value for lookups by fromValue.
 */
package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The type which defines enumeration of optimizaton levels
 * 
 * 
 */
@XmlType(name = "OptimizationLevel")
@XmlEnum
public enum OptimizationLevel {

    @XmlEnumValue("none")
    NONE("none"),
    @XmlEnumValue("basic")
    BASIC("basic");
    
	private final String value;

    OptimizationLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares the text exactly with each token, so "BASIC", "" or null matches nothing and throws
     * IllegalArgumentException.
     */
    public static OptimizationLevel fromValue(String v) {
        for (OptimizationLevel c: OptimizationLevel.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
