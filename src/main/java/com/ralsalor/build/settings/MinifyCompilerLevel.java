/*
 * Lists the minification levels that JAXB reads from and writes to the required level attribute of
 * MinificationType, each constant keeping its lowercase XML token in value.
 */
package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The type which defines enumeration of minification levels
 * 
 * 
 */
@XmlType(name = "MinifyCompilerLevel")
@XmlEnum
public enum MinifyCompilerLevel {

    @XmlEnumValue("simple")
    SIMPLE("simple"),
    @XmlEnumValue("none")
    NONE("none"),
    @XmlEnumValue("whitespaces")
    WHITESPACES("whitespaces");
    
	private final String value;

    MinifyCompilerLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively against each constant's token, so "Simple" or null finds nothing
     * and throws IllegalArgumentException carrying the input.
     */
    public static MinifyCompilerLevel fromValue(String v) {
        for (MinifyCompilerLevel c: MinifyCompilerLevel.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
