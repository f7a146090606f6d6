/*
 * Holds a backend's HTTP connection settings as a JAXB-bound object that is read from and written
 * to XML. Element fields carry the address, timeouts, proxy and authentication as text or nested
 * schema objects, with no checks or parsing here. Attribute fields name pluggable classes and
 * tuning options. Their getters fall back to fixed defaults when the attribute was absent, so
 * callers never get null for them. Other code reads the resolved values through the getters after
 * unmarshalling.
 */
package com.ralsalor.adapters.notp.ci.schema;

import com.ralsalor.adapters.notp.http.schema.CookiePolicyType;
import com.ralsalor.adapters.notp.http.schema.HttpAuthenticationType;
import com.ralsalor.adapters.notp.http.schema.HttpProxyType;
import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the fields directly and skip the getters, so the fallback
 * defaults below never reach marshalled output, and an unset attribute is left out. propOrder
 * gives the element fields in their required sequence; attributes are not part of it.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "CIHTTPConnectionPolicyType", propOrder = {"protocol", "domain", "port", "connectionTimeoutInMilliseconds", "socketTimeoutInMilliseconds", "authentication", "proxy",
   "maxConcurrentConnectionsPerNode"})
public class CIHTTPConnectionPolicyType extends BackendConnectionPolicy {

    protected String protocol;
    @XmlElement(required = true)
    protected String domain;
    // Port and the timeout and connection-limit fields below are text, not numbers, so a
    // non-numeric value is kept unchanged here.
    protected String port;

    // The defaultValue is schema metadata only: the getter returns the bound string, or null when
    // the element was missing, and adds no fallback of its own.
    @XmlElement(defaultValue="30000")
    protected String connectionTimeoutInMilliseconds;

    @XmlElement(defaultValue="30000")
    protected String socketTimeoutInMilliseconds;
    protected HttpAuthenticationType authentication;
    protected HttpProxyType proxy;

    @XmlElement(defaultValue="50")
    protected String maxConcurrentConnectionsPerNode;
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
    @XmlAttribute(name = "maxRedirects")
    protected Integer maxRedirects;
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String value) {
        this.protocol = value;
    }

    public String getDomain() {
        return domain;
    }
    public void setDomain(String value) {
        this.domain = value;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String value) {
        this.port = value;
    }

    public String getConnectionTimeoutInMilliseconds() {
        return connectionTimeoutInMilliseconds;
    }

    public void setConnectionTimeoutInMilliseconds(String value) {
        this.connectionTimeoutInMilliseconds = value;
    }

    public String getSocketTimeoutInMilliseconds() {
        return socketTimeoutInMilliseconds;
    }

    public void setSocketTimeoutInMilliseconds(String value) {
        this.socketTimeoutInMilliseconds = value;
    }

    public HttpAuthenticationType getAuthentication() {
        return authentication;
    }
    public void setAuthentication(HttpAuthenticationType value) {
        this.authentication = value;
    }
    public HttpProxyType getProxy() {
        return proxy;
    }

    public void setProxy(HttpProxyType value) {
        this.proxy = value;
    }

    public String getMaxConcurrentConnectionsPerNode() {
        return maxConcurrentConnectionsPerNode;
    }

    public void setMaxConcurrentConnectionsPerNode(String value) {
        this.maxConcurrentConnectionsPerNode = value;
    }

    // Every attribute getter follows this pattern: a null field, from a missing attribute or a
    // setter called with null, yields a fixed default class name, here the HTTP processor.
    public String getProcessorClass() {
        if (processorClass == null) {
            return "com.ralsalor.adapters.http.HTTPConnectionPolicyProcessor";
        } else {
            return processorClass;
        }
    }

    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    public String getExtractorClass() {
        if (extractorClass == null) {
            return "com.ralsalor.adapters.http.HttpMessageExtractor";
        } else {
            return extractorClass;
        }
    }

    public void setExtractorClass(String value) {
        this.extractorClass = value;
    }

    public CookiePolicyType getCookiePolicy() {
        if (cookiePolicy == null) {
            return CookiePolicyType.BEST_MATCH;
        } else {
            return cookiePolicy;
        }
    }

    public void setCookiePolicy(CookiePolicyType value) {
        this.cookiePolicy = value;
    }

    public String getProcedureInvokerClass() {
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

    // Shares its default with getProcedureInvokerClass, so both resolve to the same invoker class
    // unless one is set.
    public String getEventHandlerInvokerClass() {
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return eventHandlerInvokerClass;
        }
    }

    public void setEventHandlerInvokerClass(String value) {
        this.eventHandlerInvokerClass = value;
    }

    // Unboxes the stored Integer. With no attribute the limit is 10, and any stored value,
    // including zero or a negative one, is returned unchanged.
    public int getMaxRedirects() {
        if (maxRedirects == null) {
            return 10;
        } else {
            return maxRedirects;
        }
    }

    public void setMaxRedirects(Integer value) {
        this.maxRedirects = value;
    }

    // Defaults to true, so connect-as-user support stays on unless the attribute says false.
    public boolean isSupportsConnectAsUser() {
        if (supportsConnectAsUser == null) {
            return true;
        } else {
            return supportsConnectAsUser;
        }
    }

    public void setSupportsConnectAsUser(Boolean value) {
        this.supportsConnectAsUser = value;
    }
}
