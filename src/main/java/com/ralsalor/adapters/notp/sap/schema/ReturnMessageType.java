package com.ralsalor.adapters.notp.sap.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReturnMessageType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReturnMessageType")
public class ReturnMessageType {

    /**
     * Required, but it is null if the attribute is missing and JAXB does no validation.
     */
    @XmlAttribute(name = "msgType", required = true)
    protected String msgType;

    /**
     * Gets the value of the msgType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * Sets the value of the msgType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsgType(String value) {
        this.msgType = value;
    }

}
