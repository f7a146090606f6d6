package com.ralsalor.adapters.notp.sap.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BAPIReturnType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BAPIReturnType", propOrder = {
    "error",
    "warn",
    "info",
    "ignoreCode"
})
public class BAPIReturnType {

    // The error, warn and info lists each hold the message types for their own category. Their
    // getters create them lazily, so none is exposed as null.
    protected List<ReturnMessageType> error;
    protected List<ReturnMessageType> warn;
    protected List<ReturnMessageType> info;
    protected List<String> ignoreCode;
    // Required, though JAXB does not enforce it on unmarshal, so the getter may return null.
    @XmlAttribute(name = "msgMapping", required = true)
    protected String msgMapping;
    @XmlAttribute(name = "msgTypeMapping")
    protected String msgTypeMapping;
    @XmlAttribute(name = "msgCodeMapping")
    protected String msgCodeMapping;
    @XmlAttribute(name = "msgTextMapping")
    protected String msgTextMapping;

    /**
     * Gets the value of the error property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the error property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getError().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReturnMessageType }
     *
     *
     */
    public List<ReturnMessageType> getError() {
        if (error == null) {
            error = new ArrayList<ReturnMessageType>();
        }
        return this.error;
    }

    /**
     * Gets the value of the warn property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the warn property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getWarn().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReturnMessageType }
     *
     *
     */
    public List<ReturnMessageType> getWarn() {
        if (warn == null) {
            warn = new ArrayList<ReturnMessageType>();
        }
        return this.warn;
    }

    /**
     * Gets the value of the info property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the info property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getInfo().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ReturnMessageType }
     *
     *
     */
    public List<ReturnMessageType> getInfo() {
        if (info == null) {
            info = new ArrayList<ReturnMessageType>();
        }
        return this.info;
    }

    /**
     * Gets the value of the ignoreCode property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ignoreCode property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getIgnoreCode().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getIgnoreCode() {
        // An empty list means no codes are ignored.
        if (ignoreCode == null) {
            ignoreCode = new ArrayList<String>();
        }
        return this.ignoreCode;
    }

    /**
     * Gets the value of the msgMapping property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsgMapping() {
        return msgMapping;
    }

    /**
     * Sets the value of the msgMapping property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsgMapping(String value) {
        this.msgMapping = value;
    }

    /**
     * Gets the value of the msgTypeMapping property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsgTypeMapping() {
        // An absent attribute maps the message type to the column "TYPE".
        if (msgTypeMapping == null) {
            return "TYPE";
        } else {
            return msgTypeMapping;
        }
    }

    /**
     * Sets the value of the msgTypeMapping property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsgTypeMapping(String value) {
        this.msgTypeMapping = value;
    }

    /**
     * Gets the value of the msgCodeMapping property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsgCodeMapping() {
        // An absent attribute maps the message code to the column "CODE".
        if (msgCodeMapping == null) {
            return "CODE";
        } else {
            return msgCodeMapping;
        }
    }

    /**
     * Sets the value of the msgCodeMapping property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsgCodeMapping(String value) {
        this.msgCodeMapping = value;
    }

    /**
     * Gets the value of the msgTextMapping property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMsgTextMapping() {
        // An absent attribute maps the message text to the column "MESSAGE".
        if (msgTextMapping == null) {
            return "MESSAGE";
        } else {
            return msgTextMapping;
        }
    }

    /**
     * Sets the value of the msgTextMapping property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMsgTextMapping(String value) {
        this.msgTextMapping = value;
    }

}
