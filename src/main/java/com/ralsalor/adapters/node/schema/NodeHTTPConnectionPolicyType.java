package com.ralsalor.adapters.node.schema;

import com.ralsalor.adapters.http.schema.CookiePolicyType;
import com.ralsalor.adapters.http.schema.HttpAuthenticationType;
import com.ralsalor.adapters.http.schema.HttpProxyType;
import com.ralsalor.integration.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeHTTPConnectionPolicyType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeHTTPConnectionPolicyType", propOrder = {
    "protocol",
    "domain",
    "authentication",
    "proxy",
    "debugPort"
})
public class NodeHTTPConnectionPolicyType
    extends BackendConnectionPolicy
{

    protected String protocol;
    protected String domain;
    protected HttpAuthenticationType authentication;
    protected HttpProxyType proxy;
    // The schema default of "0" is what JAXB applies for an empty debugPort element; when the
    // element is absent the field stays null and getDebugPort returns null, not 0.
    @XmlElement(defaultValue = "0")
    protected Integer debugPort;
    // The attributes below have getters that return a built-in default when the field is null.
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "extractorClass")
    protected String extractorClass;
    @XmlAttribute(name = "cookiePolicy")
    protected CookiePolicyType cookiePolicy;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
    @XmlAttribute(name = "eventHandlerInvokerClass")
    protected String eventHandlerInvokerClass;
    @XmlAttribute(name = "invocationPostProcessorClass")
    protected String invocationPostProcessorClass;
    @XmlAttribute(name = "maxRedirects")
    protected Integer maxRedirects;
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    /**
     * Gets the value of the protocol property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Gets the value of the domain property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets the value of the domain property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDomain(String value) {
        this.domain = value;
    }

    /**
     * Gets the value of the authentication property.
     * 
     * @return possible object is {@link HttpAuthenticationType }
     * 
     */
    public HttpAuthenticationType getAuthentication() {
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     * 
     * @param value allowed object is {@link HttpAuthenticationType }
     * 
     */
    public void setAuthentication(HttpAuthenticationType value) {
        this.authentication = value;
    }

    /**
     * Gets the value of the proxy property.
     * 
     * @return possible object is {@link HttpProxyType }
     * 
     */
    public HttpProxyType getProxy() {
        return proxy;
    }

    /**
     * Sets the value of the proxy property.
     * 
     * @param value allowed object is {@link HttpProxyType }
     * 
     */
    public void setProxy(HttpProxyType value) {
        this.proxy = value;
    }

    /**
     * Gets the value of the debugPort property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getDebugPort() {
        return debugPort;
    }

    /**
     * Sets the value of the debugPort property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setDebugPort(Integer value) {
        this.debugPort = value;
    }

    /**
     * Gets the value of the processorClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessorClass() {
        // A null field means the processorClass attribute was absent, so the Node processor class
        // name is returned instead; a caller never sees null here, and setting null restores this
        // default.
        if (processorClass == null) {
            return "com.ralsalor.adapters.node.NodeHTTPConnectionPolicyProcessor";
        } else {
            return processorClass;
        }
    }

    /**
     * Sets the value of the processorClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    /**
     * Gets the value of the extractorClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getExtractorClass() {
        // Without an extractorClass attribute the HTTP adapter's message extractor is used, so
        // Node connections share HTTP message extraction unless the XML names another class.
        if (extractorClass == null) {
            return "com.ralsalor.adapters.http.HttpMessageExtractor";
        } else {
            return extractorClass;
        }
    }

    /**
     * Sets the value of the extractorClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setExtractorClass(String value) {
        this.extractorClass = value;
    }

    /**
     * Gets the value of the cookiePolicy property.
     * 
     * @return possible object is {@link CookiePolicyType }
     * 
     */
    public CookiePolicyType getCookiePolicy() {
        // An absent cookiePolicy attribute reads as BEST_MATCH, never null, so callers can switch
        // on the result without a null check.
        if (cookiePolicy == null) {
            return CookiePolicyType.BEST_MATCH;
        } else {
            return cookiePolicy;
        }
    }

    /**
     * Sets the value of the cookiePolicy property.
     * 
     * @param value allowed object is {@link CookiePolicyType }
     * 
     */
    public void setCookiePolicy(CookiePolicyType value) {
        this.cookiePolicy = value;
    }

    /**
     * Gets the value of the procedureInvokerClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcedureInvokerClass() {
        // The Node procedure invoker is the fallback when procedureInvokerClass is absent; a value
        // set through the setter replaces it as given, with no check that the class exists.
        if (procedureInvokerClass == null) {
            return "com.ralsalor.adapters.node.NodeJsProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    /**
     * Sets the value of the procedureInvokerClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

    /**
     * Gets the value of the eventHandlerInvokerClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEventHandlerInvokerClass() {
        // The event handler invoker falls back to the Node event source handler class when the
        // attribute is absent.
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.adapters.node.NodeJsEventSourceHandlerInvoker";
        } else {
            return eventHandlerInvokerClass;
        }
    }

    /**
     * Sets the value of the eventHandlerInvokerClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setEventHandlerInvokerClass(String value) {
        this.eventHandlerInvokerClass = value;
    }

    /**
     * Gets the value of the invocationPostProcessorClass property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getInvocationPostProcessorClass() {
        // The post processor falls back to the Node class when invocationPostProcessorClass is
        // absent.
        if (invocationPostProcessorClass == null) {
            return "com.ralsalor.adapters.node.NodePostProcessor";
        } else {
            return invocationPostProcessorClass;
        }
    }

    /**
     * Sets the value of the invocationPostProcessorClass property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setInvocationPostProcessorClass(String value) {
        this.invocationPostProcessorClass = value;
    }

    /**
     * Gets the value of the maxRedirects property.
     * 
     */
    public int getMaxRedirects() {
        // The field is a nullable Integer so an absent attribute can be told apart from an
        // explicit value; an absent one reads as 10 redirects, and the return type unboxes to int.
        if (maxRedirects == null) {
            return 10;
        } else {
            // Any stored value is returned as is, so 0 or a negative number from the XML passes
            // through unchecked.
            return maxRedirects;
        }
    }

    /**
     * Sets the value of the maxRedirects property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setMaxRedirects(Integer value) {
        this.maxRedirects = value;
    }

    /**
     * Gets the value of the supportsConnectAsUser property.
     * 
     */
    public boolean isSupportsConnectAsUser() {
        // An absent supportsConnectAsUser attribute reads as false, so connecting as the user is
        // off unless the XML sets it.
        if (supportsConnectAsUser == null) {
            return false;
        } else {
            return supportsConnectAsUser;
        }
    }

    /**
     * Sets the value of the supportsConnectAsUser property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setSupportsConnectAsUser(Boolean value) {
        this.supportsConnectAsUser = value;
    }

}
