package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The optimization settings type
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OptimizationType", propOrder = {
    
})
public class OptimizationType {

    // required = true shapes the schema but is not checked on unmarshal without validation, so
    // either getter can return null. The empty propOrder lets minification and concatenation
    // appear in either order.
    @XmlElement(required = true)
    protected MinificationType minification;
    @XmlElement(required = true)
    protected ConcatenationType concatenation;

    /**
     * Gets the value of the minification property.
     * 
     * @return
     *     possible object is
     *     {@link MinificationType }
     *     
     */
    public MinificationType getMinification() {
        // Null when the minification element is absent; check before reaching getLevel or
        // getIncludes.
        return minification;
    }

    /**
     * Sets the value of the minification property.
     * 
     * @param value
     *     allowed object is
     *     {@link MinificationType }
     *     
     */
    public void setMinification(MinificationType value) {
        this.minification = value;
    }

    /**
     * Gets the value of the concatenation property.
     * 
     * @return
     *     possible object is
     *     {@link ConcatenationType }
     *     
     */
    public ConcatenationType getConcatenation() {
        return concatenation;
    }

    /**
     * Sets the value of the concatenation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConcatenationType }
     *     
     */
    public void setConcatenation(ConcatenationType value) {
        this.concatenation = value;
    }

}
