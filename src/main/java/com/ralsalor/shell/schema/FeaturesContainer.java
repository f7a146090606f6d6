package com.ralsalor.shell.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FeaturesContainer complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 &lt;complexType name="FeaturesContainer">
 &lt;complexContent>
 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 &lt;sequence>
 &lt;element name="JSONStore" type="{}Feature" minOccurs="0"/>
 &lt;element name="Analytics" type="{}Feature" minOccurs="0"/>
 &lt;element name="FIPSHttp" type="{}Feature" minOccurs="0"/>
 &lt;/sequence>
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeaturesContainer", propOrder = {
    "jsonStore",
    "analytics",
    "fipsHttp"
})
public class FeaturesContainer {

    // The XML names differ from the Java field names. Changing these annotation names breaks
    // existing descriptors.
    @XmlElement(name = "JSONStore")
    protected Feature jsonStore;
    @XmlElement(name = "Analytics")
    protected Feature analytics;
    // propOrder above fixes the order JSONStore, Analytics, FIPSHttp. Elements out of that order
    // are not valid against the schema.
    @XmlElement(name = "FIPSHttp")
    protected Feature fipsHttp;

    /**
     * Gets the value of the jsonStore property.
     * 
     * @return
     *     possible object is
     *     {@link Feature }
     *     
     */
    public Feature getJSONStore() {
        // A null result means the feature element was absent. Feature has no content, so presence
        // alone carries the meaning.
        return jsonStore;
    }

    /**
     * Sets the value of the jsonStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link Feature }
     *     
     */
    public void setJSONStore(Feature value) {
        this.jsonStore = value;
    }

    /**
     * Gets the value of the analytics property.
     * 
     * @return
     *     possible object is
     *     {@link Feature }
     *     
     */
    public Feature getAnalytics() {
        return analytics;
    }

    /**
     * Sets the value of the analytics property.
     * 
     * @param value
     *     allowed object is
     *     {@link Feature }
     *     
     */
    public void setAnalytics(Feature value) {
        this.analytics = value;
    }

    /**
     * Gets the value of the fipsHttp property.
     * 
     * @return
     *     possible object is
     *     {@link Feature }
     *     
     */
    public Feature getFIPSHttp() {
        // Presence of an empty FIPSHttp element marks the feature. There is no value to read.
        return fipsHttp;
    }

    /**
     * Sets the value of the fipsHttp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Feature }
     *     
     */
    public void setFIPSHttp(Feature value) {
        this.fipsHttp = value;
    }

}
