package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DuplicateHandleType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DuplicateHandleType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="abort"/>
 *     &lt;enumeration value="ignoreWithWarnings"/>
 *     &lt;enumeration value="ignoreNoWarnings"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DuplicateHandleType")
@XmlEnum
public enum DuplicateHandleType {


    /**
     * 
     *                     Throw an exception upon duplicate handle.
     *                 
     * 
     */
    @XmlEnumValue("abort")
    ABORT("abort"),
    /**
     * The XML spelling is camel case, so XmlEnumValue maps it to the uppercase constant.
     */
    @XmlEnumValue("ignoreWithWarnings")
    IGNORE_WITH_WARNINGS("ignoreWithWarnings"),
    @XmlEnumValue("ignoreNoWarnings")
    IGNORE_NO_WARNINGS("ignoreNoWarnings");
    private final String value;

    private DuplicateHandleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; null or an unknown value throws
     * IllegalArgumentException.
     */
    public static DuplicateHandleType fromValue(String v) {
        for (DuplicateHandleType c: DuplicateHandleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
