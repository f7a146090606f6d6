package com.ralsalor.adapters.notp.nwgateway.schema;

import com.ralsalor.adapters.notp.http.schema.CookiePolicyType;
import com.ralsalor.adapters.notp.http.schema.HttpProxyType;
import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NWGatewayHTTPConnectionPolicyType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NWGatewayHTTPConnectionPolicyType", propOrder = {
    "protocol",
    "domain",
    "port",
    "connectionTimeoutInMilliseconds",
    "socketTimeoutInMilliseconds",
    "serviceRootUrl",
    "authentication",
    "proxy",
    "sslCertificateAlias",
    "sslCertificatePassword",
    "maxConcurrentConnectionsPerNode"
})
public class NWGatewayHTTPConnectionPolicyType
    extends BackendConnectionPolicy
{

    // Required by the schema; JAXB does not reject a missing value on unmarshal, so this can still
    // be null at runtime.
    @XmlElement(required = true)
    protected String protocol;
    @XmlElement(required = true)
    protected String domain;
    @XmlElement(required = true)
    protected String port;
    // The default applies only when the element is present but empty; an absent element leaves
    // this field null, and the getter does not substitute "30".
    @XmlElement(defaultValue = "30")
    protected String connectionTimeoutInMilliseconds;
    // As with the connection timeout, "30" is the schema default only; an absent element reads
    // back as null here.
    @XmlElement(defaultValue = "30")
    protected String socketTimeoutInMilliseconds;
    @XmlElement(required = true)
    protected String serviceRootUrl;
    // Optional; null when the configuration has no authentication element.
    protected NWHttpAuthenticationType authentication;
    protected HttpProxyType proxy;
    protected String sslCertificateAlias;
    // Held as plain text, exactly as unmarshalled.
    protected String sslCertificatePassword;
    // "50" is applied by JAXB only for an empty element; the getter returns null when the element
    // is absent.
    @XmlElement(defaultValue = "50")
    protected String maxConcurrentConnectionsPerNode;
    // The attributes below are null when absent, and their getters substitute defaults. Because of
    // that, a getter never shows whether a value was set explicitly.
    @XmlAttribute(name = "cookiePolicy")
    protected CookiePolicyType cookiePolicy;
    @XmlAttribute(name = "maxRedirects")
    protected Integer maxRedirects;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "extractorClass")
    protected String extractorClass;
    @XmlAttribute(name = "extractorName")
    protected String extractorName;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
    @XmlAttribute(name = "eventHandlerInvokerClass")
    protected String eventHandlerInvokerClass;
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
     * Gets the value of the port property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPort(String value) {
        this.port = value;
    }

    /**
     * Gets the value of the connectionTimeoutInMilliseconds property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConnectionTimeoutInMilliseconds() {
        return connectionTimeoutInMilliseconds;
    }

    /**
     * Sets the value of the connectionTimeoutInMilliseconds property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setConnectionTimeoutInMilliseconds(String value) {
        this.connectionTimeoutInMilliseconds = value;
    }

    /**
     * Gets the value of the socketTimeoutInMilliseconds property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSocketTimeoutInMilliseconds() {
        return socketTimeoutInMilliseconds;
    }

    /**
     * Sets the value of the socketTimeoutInMilliseconds property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSocketTimeoutInMilliseconds(String value) {
        this.socketTimeoutInMilliseconds = value;
    }

    /**
     * Gets the value of the serviceRootUrl property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getServiceRootUrl() {
        return serviceRootUrl;
    }

    /**
     * Sets the value of the serviceRootUrl property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setServiceRootUrl(String value) {
        this.serviceRootUrl = value;
    }

    /**
     * Gets the value of the authentication property.
     *
     * @return possible object is {@link NWHttpAuthenticationType }
     *
     */
    public NWHttpAuthenticationType getAuthentication() {
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     *
     * @param value allowed object is {@link NWHttpAuthenticationType }
     *
     */
    public void setAuthentication(NWHttpAuthenticationType value) {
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
     * Gets the value of the sslCertificateAlias property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSslCertificateAlias() {
        return sslCertificateAlias;
    }

    /**
     * Sets the value of the sslCertificateAlias property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSslCertificateAlias(String value) {
        this.sslCertificateAlias = value;
    }

    /**
     * Gets the value of the sslCertificatePassword property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSslCertificatePassword() {
        return sslCertificatePassword;
    }

    /**
     * Sets the value of the sslCertificatePassword property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSslCertificatePassword(String value) {
        this.sslCertificatePassword = value;
    }

    /**
     * Gets the value of the maxConcurrentConnectionsPerNode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMaxConcurrentConnectionsPerNode() {
        return maxConcurrentConnectionsPerNode;
    }

    /**
     * Sets the value of the maxConcurrentConnectionsPerNode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMaxConcurrentConnectionsPerNode(String value) {
        this.maxConcurrentConnectionsPerNode = value;
    }

    /**
     * Gets the value of the cookiePolicy property.
     *
     * @return possible object is {@link CookiePolicyType }
     *
     */
    public CookiePolicyType getCookiePolicy() {
        // Absent attribute reads as BEST_MATCH; setting null restores this default.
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
     * Gets the value of the maxRedirects property.
     *
     */
    public int getMaxRedirects() {
        // An absent attribute gives 10 redirects. Unboxing is guarded by the null check, so an
        // unset value cannot throw.
        if (maxRedirects == null) {
            return 10;
        } else {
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
     * Gets the value of the processorClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProcessorClass() {
        // The default names a class by string only; it is not checked to exist until something
        // loads it.
        if (processorClass == null) {
            return "com.ralsalor.adapters.nwgateway.NWGatewayHTTPConnectionPolicyProcessor";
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
        if (extractorClass == null) {
            return "com.ralsalor.adapters.nwgateway.NWGatewayMessageExtractor";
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
     * Gets the value of the extractorName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getExtractorName() {
        // An absent attribute yields "nwgatewaySource" as the extractor name.
        if (extractorName == null) {
            return "nwgatewaySource";
        } else {
            return extractorName;
        }
    }

    /**
     * Sets the value of the extractorName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setExtractorName(String value) {
        this.extractorName = value;
    }

    /**
     * Gets the value of the procedureInvokerClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProcedureInvokerClass() {
        // The procedure and event handler invokers share the same default class.
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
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
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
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
     * Gets the value of the supportsConnectAsUser property.
     *
     */
    public boolean isSupportsConnectAsUser() {
        // An absent attribute means connect-as-user is supported; only an explicit false disables
        // it.
        if (supportsConnectAsUser == null) {
            return true;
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
