package com.ralsalor.integration.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Top level element of an adapter descriptor in the older schema. Only the platformVersion
 * attribute is bound; the rest of the document is skipped when unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterType")
public class AdapterType {

    /**
     * Surrounding whitespace is trimmed and inner runs become one space, so " 7.0  x" reads as
     * "7.0 x". A missing attribute leaves null.
     */
    @XmlAttribute(name = "platformVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String platformVersion;

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }
}
