package com.ralsalor.adapters.cachinglayer.schema;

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
 * &lt;complexType name="BusinessObject"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="collectionName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="cgName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="allowedOperations" type="{http://www.ralsalor.com/integration/cachinglayer}allowedOperations"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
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

    // name and collectionName are required in the schema but may still be null after unmarshalling
    // a document that leaves them out.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String collectionName;
    // cgName has minOccurs 0 and no required flag, so null here is an expected state rather than
    // an error.
    protected String cgName;
    // This holds a single nested AllowedOperations, not a list, so only one set of allowed
    // operations can belong to each business object.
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
        // Callers must handle null, because cgName is optional in the schema.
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
        // Returns null when the allowedOperations element was absent, so check for null before
        // reading its values.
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
