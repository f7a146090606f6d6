/*
 * Enum bound by JAXB to three fixed XML spellings of a cache manifest mode; value returns a
 * constant's spelling and fromValue goes the other way.
 */
package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CacheManifestMode")
@XmlEnum
public enum CacheManifestMode {

    @XmlEnumValue("no-use")
    NO_USE("no-use"),
    @XmlEnumValue("generated")
    GENERATED("generated"),
    @XmlEnumValue("user")
    USER("user");
    private final String value;

    CacheManifestMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive: for example "Generated" or null matches no constant
     * and throws IllegalArgumentException with the input as its message.
     */
    public static CacheManifestMode fromValue(String v) {
        for (CacheManifestMode c : CacheManifestMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
