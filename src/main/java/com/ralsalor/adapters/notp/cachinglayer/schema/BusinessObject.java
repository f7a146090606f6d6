package com.ralsalor.adapters.notp.cachinglayer.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BusinessObject complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BusinessObject">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="collectionName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cgName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="allowedOperations" type="{http://www.ibm.com/mfp/integration/cachinglayer}allowedOperations"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessObject", propOrder = {
    "name",
    "collectionName",
    "cgName",
    "allowedOperations"
})
public class BusinessObject {

    // name and collectionName can be null after unmarshalling, even though the schema requires
    // them.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String collectionName;
    // Optional in the schema, so null is a normal value here.
    protected String cgName;
    // This is a single nested object, not a list.
    @XmlElement(required = true)
    protected AllowedOperations allowedOperations;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the collectionName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Sets the value of the collectionName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCollectionName(String value) {
        this.collectionName = value;
    }

    /**
     * Gets the value of the cgName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCgName() {
        // Callers must allow for null, since cgName is optional.
        return cgName;
    }

    /**
     * Sets the value of the cgName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCgName(String value) {
        this.cgName = value;
    }

    /**
     * Gets the value of the allowedOperations property.
     * 
     * @return
     *     possible object is
     *     {@link AllowedOperations }
     *     
     */
    public AllowedOperations getAllowedOperations() {
        // Returns null if the allowedOperations element was absent.
        return allowedOperations;
    }

    /**
     * Sets the value of the allowedOperations property.
     * 
     * @param value
     *     allowed object is
     *     {@link AllowedOperations }
     *     
     */
    public void setAllowedOperations(AllowedOperations value) {
        this.allowedOperations = value;
    }

}
