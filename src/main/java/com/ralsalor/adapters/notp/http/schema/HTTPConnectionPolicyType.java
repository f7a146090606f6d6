/*
 * Holds HTTP backend connection settings as a JAXB-bound object. Its element and attribute layout
 * matches CIHTTPConnectionPolicyType, plus two SSL certificate elements and an extractorName
 * attribute. Element values come back as bound, possibly null. Attribute getters replace null with
 * fixed defaults, so callers read resolved settings without null checks. Nothing here validates or
 * parses the text values.
 */
package com.ralsalor.adapters.notp.http.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储HTTP连接策略信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "HTTPConnectionPolicyType", propOrder = { "protocol", "domain", "port", "connectionTimeoutInMilliseconds", "socketTimeoutInMilliseconds", "authentication", "proxy",
      "sslCertificateAlias", "sslCertificatePassword", "maxConcurrentConnectionsPerNode" })
public class HTTPConnectionPolicyType extends BackendConnectionPolicy {

   protected String protocol;

   // The only required element. It is marked required in the generated schema, but no code here
   // rejects a null value.
   @XmlElement(required = true)
   protected String domain;

   protected String port;

   // Timeout values are text in milliseconds. The defaultValue is schema metadata, and the getter
   // adds no fallback, returning null when the element is missing.
   @XmlElement(defaultValue = "30000")
   protected String connectionTimeoutInMilliseconds;

   @XmlElement(defaultValue = "30000")
   protected String socketTimeoutInMilliseconds;

   protected HttpAuthenticationType authentication;

   protected HttpProxyType proxy;

   // In the element order set by propOrder, the SSL certificate alias and password sit between
   // proxy and the connection limit. Both are plain strings with no default.
   protected String sslCertificateAlias;

   protected String sslCertificatePassword;

   @XmlElement(defaultValue = "50")
   protected String maxConcurrentConnectionsPerNode;

   // Unlike the elements above, attribute fields are left out of propOrder, and each has a getter
   // that substitutes a fixed default for null.
   @XmlAttribute(name = "processorClass")
   protected String processorClass;

   @XmlAttribute(name = "extractorClass")
   protected String extractorClass;

   @XmlAttribute(name = "procedureInvokerClass")
   protected String procedureInvokerClass;

   @XmlAttribute(name = "eventHandlerInvokerClass")
   protected String eventHandlerInvokerClass;

   @XmlAttribute(name = "extractorName")
   protected String extractorName;

   @XmlAttribute(name = "cookiePolicy")
   protected CookiePolicyType cookiePolicy;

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

   public String getSslCertificateAlias() {
      return sslCertificateAlias;
   }

   public void setSslCertificateAlias(String value) {
      this.sslCertificateAlias = value;
   }

   public String getSslCertificatePassword() {
      return sslCertificatePassword;
   }

   public void setSslCertificatePassword(String value) {
      this.sslCertificatePassword = value;
   }

   public String getMaxConcurrentConnectionsPerNode() {
      return maxConcurrentConnectionsPerNode;
   }

   public void setMaxConcurrentConnectionsPerNode(String value) {
      this.maxConcurrentConnectionsPerNode = value;
   }

   // A null field, whether from an absent attribute or a setter given null, yields the default
   // HTTP processor class name, so clearing a value restores the default.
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

   // Uses the same default invoker class as getProcedureInvokerClass.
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

   // Falls back to the name httpsource when the attribute is absent. Unlike
   // CIHTTPConnectionPolicyType, this class carries an extractor name.
   public String getExtractorName() {
      if (extractorName == null) {
         return "httpsource";
      } else {
         return extractorName;
      }
   }

   public void setExtractorName(String value) {
      this.extractorName = value;
   }

   // An absent cookiePolicy resolves to BEST_MATCH.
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

   // Returns 10 when unset. A stored value is unboxed and returned as is, with no range check.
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

   // Treats a missing attribute as true.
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
