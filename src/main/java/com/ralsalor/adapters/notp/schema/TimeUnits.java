/*
 * Binds the lowercase XML values seconds, minutes, hours and days to four constants; other strings
 * match none of them.
 */
package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeUnits.
 */
@XmlType(name = "TimeUnits")
@XmlEnum
public enum TimeUnits {

    @XmlEnumValue("seconds")
    SECONDS,
    @XmlEnumValue("minutes")
    MINUTES,
    @XmlEnumValue("hours")
    HOURS,
    @XmlEnumValue("days")
    DAYS

}
