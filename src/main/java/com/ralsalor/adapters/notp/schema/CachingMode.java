package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CachingMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CachingMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="replace"/>
 *     &lt;enumeration value="append"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CachingMode")
@XmlEnum
public enum CachingMode {

    /**
     * The XML literal is lowercase while the constant is uppercase; XmlEnumValue keeps the two
     * mapped.
     */
    @XmlEnumValue("replace")
    REPLACE("replace"),
    @XmlEnumValue("append")
    APPEND("append");
    private final String value;

    private CachingMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; null or an unknown string throws
     * IllegalArgumentException with that value as the message.
     */
    public static CachingMode fromValue(String v) {
        for (CachingMode c: CachingMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
