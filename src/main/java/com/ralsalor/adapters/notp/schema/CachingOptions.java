package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CachingOptions.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CachingOptions">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="cached"/>
 *     &lt;enumeration value="notCached"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CachingOptions")
@XmlEnum
public enum CachingOptions {

    /**
     * The XML spelling "notCached" is camel case and differs from the constant name, so
     * XmlEnumValue is required.
     */
    @XmlEnumValue("cached")
    CACHED("cached"),
    @XmlEnumValue("notCached")
    NOT_CACHED("notCached");
    private final String value;

    private CachingOptions(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; null or any other string throws
     * IllegalArgumentException.
     */
    public static CachingOptions fromValue(String v) {
        for (CachingOptions c: CachingOptions.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
