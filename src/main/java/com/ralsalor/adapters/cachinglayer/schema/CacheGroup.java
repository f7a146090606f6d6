package com.ralsalor.adapters.cachinglayer.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CacheGroup complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CacheGroup"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="timer" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="policies" type="{http://www.ralsalor.com/integration/cachinglayer}policies" minOccurs="0"/&gt;
 *         &lt;element name="procedure" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="cgName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CacheGroup", propOrder = {
    "timer",
    "policies",
    "procedure"
})
public class CacheGroup {

    // Integer, not int, so a missing optional timer element stays null instead of becoming 0.
    protected Integer timer;
    // Optional; null when no policies element is present.
    protected Policies policies;
    // Left null until first read; getProcedure creates the list lazily.
    protected List<String> procedure;
    // Bound as an XML attribute, not an element, which is why it does not appear in propOrder.
    @XmlAttribute(name = "cgName", required = true)
    protected String cgName;

    /**
     * Gets the value of the timer property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimer() {
        // A null result means no timer was configured; 0 means the element was present with the
        // value zero.
        return timer;
    }

    /**
     * Sets the value of the timer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimer(Integer value) {
        this.timer = value;
    }

    /**
     * Gets the value of the policies property.
     * 
     * @return
     *     possible object is
     *     {@link Policies }
     *     
     */
    public Policies getPolicies() {
        return policies;
    }

    /**
     * Sets the value of the policies property.
     * 
     * @param value
     *     allowed object is
     *     {@link Policies }
     *     
     */
    public void setPolicies(Policies value) {
        this.policies = value;
    }

    /**
     * Gets the value of the procedure property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the procedure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProcedure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getProcedure() {
        // Lazy creation means a group with no procedure elements yields an empty list, never null.
        if (procedure == null) {
            // The list is stored in the field, so items added by the caller are kept and are
            // marshalled.
            procedure = new ArrayList<String>();
        }
        return this.procedure;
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

}
