package com.ralsalor.adapters.cachinglayer.schema;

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
 * &lt;complexType name="allowedOperations"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="create" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="delete" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="update" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="getSingle" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="getSet" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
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

    // JAXB binds these fields directly because access type is FIELD, so renaming a field changes
    // the XML element name unless a name is given in the annotation.
    @XmlElement(required = true)
    protected String create;
    // required only marks the element as required in a generated schema; JAXB does not reject a
    // missing element on unmarshal, so this field can still be null.
    @XmlElement(required = true)
    protected String delete;
    // The order of these five fields in propOrder fixes the element order when marshalling; any
    // new field must also be listed there.
    @XmlElement(required = true)
    protected String update;
    // The Java field keeps the element name getSingle, so the accessors become getGetSingle and
    // setGetSingle.
    @XmlElement(required = true)
    protected String getSingle;
    // Same naming rule as getSingle: the accessors are getGetSet and setGetSet.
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
        // Returns null when the element was absent from the input document.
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
        // Accepts null; a null value is left out when this object is marshalled.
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
