package com.ralsalor.adapters.notp.ldap.schema;

import com.ralsalor.adapters.notp.schema.ProcedureImplementationType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * LDAP procedure schema.
 * 
 * In addition to the specific LDAP procedure definition, the generic procedure parameters are inherited.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LDAP", propOrder = {"rootDN", "filter", "returnedAttributes"
})
public class LDAP extends ProcedureImplementationType {

    // Required by the schema but not checked at unmarshal time without validation; it may still be
    // null.
    @XmlElement(required = true)
    protected String rootDN;
    @XmlElement(required = true)
    protected String filter;
    // Optional, so this is null when no attributes are listed; it is not an empty wrapper.
    protected LDAP.ReturnedAttributes returnedAttributes;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    // Scope is required; values outside SearchScopeType cannot be turned into an enum constant.
    @XmlAttribute(name = "scope", required = true)
    protected SearchScopeType scope;
    // Boxed Integer so an absent limit stays null, unlike a primitive that would read as 0.
    @XmlAttribute(name = "countLimit")
    protected Integer countLimit;

    /**
     * The Root DN.
     * 
     * Gets the value of the rootDN property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRootDN() {
        return rootDN;
    }

    /**
     * Sets the value of the rootDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRootDN(String value) {
        this.rootDN = value;
    }

    /**
     * A mandatory filter.
     * 
     * Gets the value of the filter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets the value of the returnedAttributes property.
     * 
     * @return
     *     possible object is
     *     {@link LDAP.ReturnedAttributes }
     *     
     */
    public LDAP.ReturnedAttributes getReturnedAttributes() {
        return returnedAttributes;
    }

    /**
     * Sets the value of the returnedAttributes property.
     * 
     * @param value
     *     allowed object is
     *     {@link LDAP.ReturnedAttributes }
     *     
     */
    public void setReturnedAttributes(LDAP.ReturnedAttributes value) {
        this.returnedAttributes = value;
    }

    /**
     * The procedure processor class name.
     * 
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        // Falls back to the built-in LDAP processor class when the attribute is absent.
        if (processorClass == null) {
            return "com.ralsalor.adapters.ldap.LDAPProcessor";
        } else {
            return processorClass;
        }
    }

    /**
     * Sets the value of the processorClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    /**
     * LDAP search scope.
     * 
     * Gets the value of the scope property.
     * 
     * @return
     *     possible object is
     *     {@link SearchScopeType }
     *     
     */
    public SearchScopeType getScope() {
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchScopeType }
     *     
     */
    public void setScope(SearchScopeType value) {
        this.scope = value;
    }

    /**
     * The count limit of the query.
     * 
     * Gets the value of the countLimit property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCountLimit() {
        return countLimit;
    }

    /**
     * Sets the value of the countLimit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCountLimit(Integer value) {
        this.countLimit = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="attribute" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"attribute"
    })
    public static class ReturnedAttributes {

        // This list is never null through the getter, but it is empty when no attribute elements
        // were given.
        @XmlElement(required = true)
        protected List<String> attribute;

        /**
         * A list of attribute names to return.
         * 
         * Gets the value of the attribute property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the attribute property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAttribute().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getAttribute() {
            // Created lazily, so callers always get a live, mutable list; changes to it alter this
            // object directly.
            if (attribute == null) {
                attribute = new ArrayList<String>();
            }
            return this.attribute;
        }

    }

}
