package com.ralsalor.adapters.notp.ldap.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchScopeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SearchScopeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SingleObject"/>
 *     &lt;enumeration value="OneLevel"/>
 *     &lt;enumeration value="Subtree"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SearchScopeType")
@XmlEnum
public enum SearchScopeType {

    /**
     * Each XML literal is mapped to a constant; the string must exactly match the schema
     * enumeration, including its case.
     */
    @XmlEnumValue("SingleObject")
    SINGLE_OBJECT("SingleObject"),
    @XmlEnumValue("OneLevel")
    ONE_LEVEL("OneLevel"),
    @XmlEnumValue("Subtree")
    SUBTREE("Subtree");
    private final String value;

    SearchScopeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Unknown input throws IllegalArgumentException carrying
     * the value, and null throws it too because equals(null) is false.
     */
    public static SearchScopeType fromValue(String v) {
        for (SearchScopeType c: SearchScopeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
