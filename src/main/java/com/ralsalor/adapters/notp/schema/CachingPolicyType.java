package com.ralsalor.adapters.notp.schema;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Caching policy definition.            
 *         
 * 
 * <p>Java class for CachingPolicyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CachingPolicyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="{http://www.ibm.com/mfp/integration}CachingOptions" />
 *       &lt;attribute name="mode" type="{http://www.ibm.com/mfp/integration}CachingMode" />
 *       &lt;attribute name="invalidAfter" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *       &lt;attribute name="units" type="{http://www.ibm.com/mfp/integration}TimeUnits" />
 *       &lt;attribute name="alwaysReturnDataFromCache" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="ifBackendNotAvailable" type="{http://www.ibm.com/mfp/integration}IfBackendNotAvailable" default="getDataFromCache" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CachingPolicyType")
public class CachingPolicyType {

    @XmlAttribute(name = "type", required = true)
    protected CachingOptions type;
    @XmlAttribute(name = "mode")
    protected CachingMode mode;
    /**
     * Positive integer with no default; getInvalidAfter returns null when absent, and its meaning
     * depends on units, which may also be null.
     */
    @XmlAttribute(name = "invalidAfter")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger invalidAfter;
    /**
     * No default is supplied for units, unlike alwaysReturnDataFromCache and
     * ifBackendNotAvailable.
     */
    @XmlAttribute(name = "units")
    protected TimeUnits units;
    @XmlAttribute(name = "alwaysReturnDataFromCache")
    protected Boolean alwaysReturnDataFromCache;
    @XmlAttribute(name = "ifBackendNotAvailable")
    protected IfBackendNotAvailable ifBackendNotAvailable;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link CachingOptions }
     *     
     */
    public CachingOptions getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link CachingOptions }
     *     
     */
    public void setType(CachingOptions value) {
        this.type = value;
    }

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link CachingMode }
     *     
     */
    public CachingMode getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link CachingMode }
     *     
     */
    public void setMode(CachingMode value) {
        this.mode = value;
    }

    /**
     * Gets the value of the invalidAfter property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getInvalidAfter() {
        return invalidAfter;
    }

    /**
     * Sets the value of the invalidAfter property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setInvalidAfter(BigInteger value) {
        this.invalidAfter = value;
    }

    /**
     * Gets the value of the units property.
     * 
     * @return
     *     possible object is
     *     {@link TimeUnits }
     *     
     */
    public TimeUnits getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeUnits }
     *     
     */
    public void setUnits(TimeUnits value) {
        this.units = value;
    }

    /**
     * Gets the value of the alwaysReturnDataFromCache property.
     * 
     */
    public boolean isAlwaysReturnDataFromCache() {
        // Unboxing a null Boolean would throw, so the absent attribute maps to the schema default
        // false.
        if (alwaysReturnDataFromCache == null) {
            return false;
        } else {
            return alwaysReturnDataFromCache;
        }
    }

    /**
     * Sets the value of the alwaysReturnDataFromCache property.
     * 
     */
    public void setAlwaysReturnDataFromCache(Boolean value) {
        this.alwaysReturnDataFromCache = value;
    }

    /**
     * Gets the value of the ifBackendNotAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link IfBackendNotAvailable }
     *     
     */
    public IfBackendNotAvailable getIfBackendNotAvailable() {
        // Absent attribute reads as the schema default getDataFromCache; the field itself stays
        // null.
        if (ifBackendNotAvailable == null) {
            return IfBackendNotAvailable.GET_DATA_FROM_CACHE;
        } else {
            return ifBackendNotAvailable;
        }
    }

    /**
     * Sets the value of the ifBackendNotAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link IfBackendNotAvailable }
     *     
     */
    public void setIfBackendNotAvailable(IfBackendNotAvailable value) {
        this.ifBackendNotAvailable = value;
    }

}
