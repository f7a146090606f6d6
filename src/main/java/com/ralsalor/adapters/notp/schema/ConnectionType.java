/*
 * Binds the XML values server and endUser to two constants; the annotation maps the camel-case
 * endUser to END_USER.
 */
package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConnectionType.
 */
@XmlType(name = "ConnectionType")
@XmlEnum
public enum ConnectionType {

    @XmlEnumValue("server")
    SERVER,
    @XmlEnumValue("endUser")
    END_USER

}
