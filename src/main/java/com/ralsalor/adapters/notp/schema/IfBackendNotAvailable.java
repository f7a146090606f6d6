package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for IfBackendNotAvailable.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="IfBackendNotAvailable">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="getDataFromCache"/>
 *     &lt;enumeration value="failRequest"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "IfBackendNotAvailable")
@XmlEnum
public enum IfBackendNotAvailable {

    /**
     * XmlEnumValue maps the camel case XML literal; the literal is also the default returned by
     * CachingPolicyType.getIfBackendNotAvailable.
     */
    @XmlEnumValue("getDataFromCache")
    GET_DATA_FROM_CACHE("getDataFromCache"),
    @XmlEnumValue("failRequest")
    FAIL_REQUEST("failRequest");
    private final String value;

    private IfBackendNotAvailable(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive; null or an unknown value throws
     * IllegalArgumentException.
     */
    public static IfBackendNotAvailable fromValue(String v) {
        for (IfBackendNotAvailable c: IfBackendNotAvailable.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
