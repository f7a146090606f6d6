/*
 * Holds the HTTP connection settings for a network gateway backend, read from and written to XML
 * through JAXB. Four required elements give the endpoint: protocol, domain, port and service root
 * URL. Optional elements add authentication, a proxy and an SSL client certificate. Nullable XML
 * attributes choose the cookie policy, the redirect limit, the helper class names and the
 * connect-as-user flag. Each of these getters returns a fixed default while its attribute is
 * absent, and each setter stores the raw value, so passing null brings the default back.
 */
package com.ralsalor.adapters.nwgateway.schema;

import com.ralsalor.adapters.http.schema.CookiePolicyType;
import com.ralsalor.adapters.http.schema.HttpProxyType;
import com.ralsalor.integration.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads and writes the fields directly and never calls the getters, so
 * defaults that getters substitute are not marshalled back, and an absent attribute stays absent;
 * propOrder fixes child element order and leaves out the attribute fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NWGatewayHTTPConnectionPolicyType", propOrder = {
    "protocol",
    "domain",
    "port",
    "serviceRootUrl",
    "authentication",
    "proxy",
    "sslCertificateAlias",
    "sslCertificatePassword"
})
public class NWGatewayHTTPConnectionPolicyType extends BackendConnectionPolicy {

    // These four are marked required in the generated schema; port is kept as text, not as a
    // number.
    @XmlElement(required = true)
    protected String protocol;
    @XmlElement(required = true)
    protected String domain;
    @XmlElement(required = true)
    protected String port;
    @XmlElement(required = true)
    protected String serviceRootUrl;

    // Under FIELD access these unannotated fields still bind as optional child elements in
    // propOrder position and stay null when the element is absent.
    protected NWHttpAuthenticationType authentication;
    protected HttpProxyType proxy;
    protected String sslCertificateAlias;
    protected String sslCertificatePassword;
    // Attributes use wrapper types so that "not given" (null) can be told apart from an explicit
    // value; each getter below maps null to a default.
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

    public NWGatewayHTTPConnectionPolicyType() {
        super();
    }

    /**
     * protocol
     */
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * domain
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }

    /**
     * port
     */
    public String getPort() {
        return port;
    }

    public void setPort(String value) {
        this.port = value;
    }

    /**
     * serviceRootUrl
     */
    public String getServiceRootUrl() {
        return serviceRootUrl;
    }

    public void setServiceRootUrl(String value) {
        this.serviceRootUrl = value;
    }

    /**
     * Gets specific authentication configuration of the network gateway connection
     */
    public NWHttpAuthenticationType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(NWHttpAuthenticationType authentication) {
        this.authentication = authentication;
    }

    /**
     * Gets properties of the proxy that will be used to send requests to the HTTP backend.
     */
    public HttpProxyType getProxy() {
        return proxy;
    }

    public void setProxy(HttpProxyType proxy) {
        this.proxy = proxy;
    }

    /**
     * Gets the alias of the SSL client certificate that will be sent to the HTTP backend.
     */
    public String getSslCertificateAlias() {
        return sslCertificateAlias;
    }

    public void setSslCertificateAlias(String sslCertificateAlias) {
        this.sslCertificateAlias = sslCertificateAlias;
    }

    public String getSslCertificatePassword() {
        return sslCertificatePassword;
    }

    public void setSslCertificatePassword(String sslCertificatePassword) {
        this.sslCertificatePassword = sslCertificatePassword;
    }

    public CookiePolicyType getCookiePolicy() {
        // An absent cookiePolicy attribute reads as BEST_MATCH.
        if (cookiePolicy == null) {
            return CookiePolicyType.BEST_MATCH;
        } else {
            return cookiePolicy;
        }
    }

    public void setCookiePolicy(CookiePolicyType cookiePolicy) {
        this.cookiePolicy = cookiePolicy;
    }

    // Returns a primitive, so the null check must come before unboxing; for example
    // maxRedirects="3" gives 3, and a missing attribute gives 10.
    public int getMaxRedirects() {
        if (maxRedirects == null) {
            return 10;
        } else {
            return maxRedirects;
        }
    }

    // Setting null makes getMaxRedirects report 10 again.
    public void setMaxRedirects(Integer maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public String getProcessorClass() {
        // The default is a fully qualified class name returned as a string; nothing is loaded or
        // checked here.
        if (processorClass == null) {
            return "com.ralsalor.adapters.nwgateway.NWGatewayHTTPConnectionPolicyProcessor";
        } else {
            return processorClass;
        }
    }

    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    public String getExtractorClass() {
        if (extractorClass == null) {
            return "com.ralsalor.adapters.nwgateway.NWGatewayMessageExtractor";
        } else {
            return extractorClass;
        }
    }

    public void setExtractorClass(String value) {
        this.extractorClass = value;
    }

    public String getExtractorName() {
        // An absent extractorName reads as "nwgatewaySource".
        if (extractorName == null) {
            return "nwgatewaySource";
        } else {
            return extractorName;
        }
    }

    public void setExtractorName(String value) {
        this.extractorName = value;
    }

    public String getProcedureInvokerClass() {
        // Procedure and event handler invokers share the same default class name, and each can be
        // overridden on its own.
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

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

    public boolean isSupportsConnectAsUser() {
        // Connect-as-user is on unless the attribute is given as false.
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
