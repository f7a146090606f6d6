package com.ralsalor.adapters.notp.cachinglayer.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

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
 * &lt;complexType name="CachingLayerPolicyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="backendConnection" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serviceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serviceRootUrl" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="username" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cacheGroup" type="{http://www.ibm.com/mfp/integration/cachinglayer}CacheGroup" maxOccurs="unbounded"/>
 *         &lt;element name="businessObject" type="{http://www.ibm.com/mfp/integration/cachinglayer}BusinessObject" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="procedureInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="eventHandlerInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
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

    // This class extends the BackendConnectionPolicy from this package's own schema package, not
    // the one used by the other caching-layer package.
    @XmlElement(required = true)
    protected String backendConnection;
    @XmlElement(required = true)
    protected String serviceName;
    @XmlElement(required = true)
    protected String serviceRootUrl;
    @XmlElement(required = true)
    protected String username;
    // The password is held and marshalled as a plain String.
    @XmlElement(required = true)
    protected String password;
    // At least one cache group is expected by the schema, but the list can still be empty.
    @XmlElement(required = true)
    protected List<CacheGroup> cacheGroup;
    // Filled only through the live list returned by the getter.
    @XmlElement(required = true)
    protected List<BusinessObject> businessObject;
    // These attributes are optional, and their getters supply defaults when they are absent.
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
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
        // Lazy creation, so this getter never returns null.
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
        // Same live-list rule as getCacheGroup.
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
        // Without the attribute, this returns the processor class from the other caching-layer
        // package, the same name that package's own type uses.
        if (processorClass == null) {
            // The field stays null, so marshalling still leaves the attribute out.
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
        // Defaults to the JavaScript procedure invoker when the attribute is unset.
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
        // Uses the same default class as the procedure invoker.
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
