package com.ralsalor.adapters.notp.cachinglayer.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for allowedOperations complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="allowedOperations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="create" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="delete" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="update" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="getSingle" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="getSet" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "allowedOperations", propOrder = {
    "create",
    "delete",
    "update",
    "getSingle",
    "getSet"
})
public class AllowedOperations {

    // Access type is FIELD, so these field names are the XML element names.
    @XmlElement(required = true)
    protected String create;
    // required affects only schema generation; a missing element leaves this field null.
    @XmlElement(required = true)
    protected String delete;
    // Marshalling writes the elements in propOrder order.
    @XmlElement(required = true)
    protected String update;
    // Accessors for this field are named getGetSingle and setGetSingle.
    @XmlElement(required = true)
    protected String getSingle;
    // Accessors for this field are named getGetSet and setGetSet.
    @XmlElement(required = true)
    protected String getSet;

    /**
     * Gets the value of the create property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreate() {
        // Returns null if the element was absent from the input.
        return create;
    }

    /**
     * Sets the value of the create property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreate(String value) {
        // A null value is left out of the marshalled output.
        this.create = value;
    }

    /**
     * Gets the value of the delete property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDelete() {
        return delete;
    }

    /**
     * Sets the value of the delete property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDelete(String value) {
        this.delete = value;
    }

    /**
     * Gets the value of the update property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUpdate() {
        return update;
    }

    /**
     * Sets the value of the update property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUpdate(String value) {
        this.update = value;
    }

    /**
     * Gets the value of the getSingle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetSingle() {
        return getSingle;
    }

    /**
     * Sets the value of the getSingle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetSingle(String value) {
        this.getSingle = value;
    }

    /**
     * Gets the value of the getSet property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetSet() {
        return getSet;
    }

    /**
     * Sets the value of the getSet property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetSet(String value) {
        this.getSet = value;
    }

}
