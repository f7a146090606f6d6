/*
 * Describes a proxy to route connections through: its protocol, required domain and text port,
 * plus its own nested authentication, kept apart from the backend's.
 */
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储代理配置信息
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "HttpProxyType", propOrder = { "protocol", "domain", "port", "authentication" })
public class HttpProxyType {

   protected String protocol;

   // Marked required for the schema only; no code here checks it.
   @XmlElement(required = true)
   protected String domain;

   protected String port;

   // Applies to the proxy, and is a separate object from the connection policy's own
   // authentication.
   protected HttpAuthenticationType authentication;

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

   public HttpAuthenticationType getAuthentication() {
      return authentication;
   }

   public void setAuthentication(HttpAuthenticationType value) {
      this.authentication = value;
   }

}
