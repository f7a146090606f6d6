package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UserIdParameterSource.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="UserIdParameterSource">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LoginId"/>
 *     &lt;enumeration value="AuthenticationProperties"/>
 *     &lt;enumeration value="SessionProperties"/>
 *     &lt;enumeration value="Credentials"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "UserIdParameterSource")
@XmlEnum
public enum UserIdParameterSource {

    /**
     * The XML literals are in PascalCase, so they differ from the constant names, and value() must
     * be used when writing them out.
     */
    @XmlEnumValue("LoginId")
    LOGIN_ID("LoginId"),
    @XmlEnumValue("AuthenticationProperties")
    AUTHENTICATION_PROPERTIES("AuthenticationProperties"),
    @XmlEnumValue("SessionProperties")
    SESSION_PROPERTIES("SessionProperties"),
    @XmlEnumValue("Credentials")
    CREDENTIALS("Credentials");
    private final String value;

    UserIdParameterSource(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match against the XML literal is case-sensitive, so "loginId" or null throws
     * IllegalArgumentException. Constants map, for example, "SessionProperties" to
     * SESSION_PROPERTIES.
     */
    public static UserIdParameterSource fromValue(String v) {
        for (UserIdParameterSource c: UserIdParameterSource.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
