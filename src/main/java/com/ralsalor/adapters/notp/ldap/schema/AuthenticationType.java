/*
 * Binds the XML enumeration values none, simple and strong to three constants, each matched by its
 * exact lowercase string.
 */
package com.ralsalor.adapters.notp.ldap.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuthenticationType.
 */
@XmlType(name = "AuthenticationType")
@XmlEnum
public enum AuthenticationType {

    @XmlEnumValue("none")
    NONE,
    @XmlEnumValue("simple")
    SIMPLE,
    @XmlEnumValue("strong")
    STRONG

}
