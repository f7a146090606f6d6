package com.ralsalor.adapters.cachinglayer.schema;

import com.ralsalor.integration.schema.BackendConnectionPolicy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CachingLayerPolicyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CachingLayerPolicyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="backendConnection" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="serviceName" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="serviceRootUrl" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="username" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="cacheGroup" type="{http://www.ralsalor.com/integration/cachinglayer}CacheGroup" maxOccurs="unbounded"/&gt;
 *         &lt;element name="businessObject" type="{http://www.ralsalor.com/integration/cachinglayer}BusinessObject" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="procedureInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="eventHandlerInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CachingLayerPolicyType", propOrder = {
    "backendConnection",
    "serviceName",
    "serviceRootUrl",
    "username",
    "password",
    "cacheGroup",
    "businessObject"
})
public class CachingLayerPolicyType
    extends BackendConnectionPolicy
{

    // Every element listed here is required in the schema, but unmarshalling does not enforce it,
    // so any of them can be null.
    @XmlElement(required = true)
    protected String backendConnection;
    @XmlElement(required = true)
    protected String serviceName;
    @XmlElement(required = true)
    protected String serviceRootUrl;
    @XmlElement(required = true)
    protected String username;
    // The password is kept as a plain String field and is written out as element text when
    // marshalled.
    @XmlElement(required = true)
    protected String password;
    // The schema gives maxOccurs unbounded with no minOccurs, so at least one cache group is
    // expected; the list may still come back empty.
    @XmlElement(required = true)
    protected List<CacheGroup> cacheGroup;
    // Like cacheGroup, this field is filled only through the live list returned by its getter.
    @XmlElement(required = true)
    protected List<BusinessObject> businessObject;
    // These three attributes are optional; their getters substitute a class name when they are
    // absent.
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
    // Null here is a valid state; the getter applies the default instead.
    @XmlAttribute(name = "eventHandlerInvokerClass")
    protected String eventHandlerInvokerClass;

    /**
     * Gets the value of the backendConnection property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBackendConnection() {
        return backendConnection;
    }

    /**
     * Sets the value of the backendConnection property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBackendConnection(String value) {
        this.backendConnection = value;
    }

    /**
     * Gets the value of the serviceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

    /**
     * Gets the value of the serviceRootUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceRootUrl() {
        return serviceRootUrl;
    }

    /**
     * Sets the value of the serviceRootUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceRootUrl(String value) {
        this.serviceRootUrl = value;
    }

    /**
     * Gets the value of the username property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the cacheGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cacheGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCacheGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CacheGroup }
     * 
     * 
     */
    public List<CacheGroup> getCacheGroup() {
        // Returns a live list that is created on first access, so the result is never null.
        if (cacheGroup == null) {
            cacheGroup = new ArrayList<CacheGroup>();
        }
        return this.cacheGroup;
    }

    /**
     * Gets the value of the businessObject property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the businessObject property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBusinessObject().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BusinessObject }
     * 
     * 
     */
    public List<BusinessObject> getBusinessObject() {
        // The same lazy creation as getCacheGroup applies; mutations go straight into this object.
        if (businessObject == null) {
            businessObject = new ArrayList<BusinessObject>();
        }
        return this.businessObject;
    }

    /**
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        // When the processorClass attribute is absent, the getter returns the built-in processor
        // class name, so callers never see null. An explicit empty attribute is not null and is
        // returned as is.
        if (processorClass == null) {
            // The field itself stays null, so marshalling still leaves the attribute out.
            return "com.ralsalor.adapters.cachinglayer.CachingLayerPolicyProcessor";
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
     * Gets the value of the procedureInvokerClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcedureInvokerClass() {
        // The procedure invoker falls back to the JavaScript invoker when the attribute is not
        // set.
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    /**
     * Sets the value of the procedureInvokerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

    /**
     * Gets the value of the eventHandlerInvokerClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEventHandlerInvokerClass() {
        // The event handler invoker uses the same default class as the procedure invoker.
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return eventHandlerInvokerClass;
        }
    }

    /**
     * Sets the value of the eventHandlerInvokerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEventHandlerInvokerClass(String value) {
        this.eventHandlerInvokerClass = value;
    }

}
