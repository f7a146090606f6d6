package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the element order on output, so reordering the fields does not change the
 * XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeaturesContainer", propOrder = {
    "jsonStore",
    "analytics",
    "fipsHttp"
})
public class FeaturesContainer {

    // A null field means the element was absent and the feature is off; any empty element gives a
    // non-null instance.
    @XmlElement(name = "JSONStore")
    protected Feature jsonStore;
    @XmlElement(name = "Analytics")
    protected Feature analytics;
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
