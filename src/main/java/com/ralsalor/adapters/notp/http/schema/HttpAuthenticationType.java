/*
 * Groups the authentication schemes a connection or proxy may use with an optional server
 * identity, as bound from XML by JAXB.
 */
package com.ralsalor.adapters.notp.http.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储认证信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "HttpAuthenticationType", propOrder = { "basicOrDigestOrNtlm", "serverIdentity" })
public class HttpAuthenticationType {

   // Each child element name picks the subclass that is created; for example, a digest element
   // becomes a DigestAuthentication. Entries keep document order, and repeats are allowed.
   @XmlElements({ @XmlElement(name = "basic", type = BasicAuthentication.class), @XmlElement(name = "digest", type = DigestAuthentication.class),
         @XmlElement(name = "ntlm", type = NTLMAuthentication.class), @XmlElement(name = "spnego", type = SPNEGOAuthentication.class) })
   protected List<AuthenticationScheme> basicOrDigestOrNtlm;

   protected ServerIdentityType serverIdentity;

   // Creates the list on the first call and returns the live list. There is no setter, so callers
   // add schemes to it directly.
   public List<AuthenticationScheme> getBasicOrDigestOrNtlm() {
      if (basicOrDigestOrNtlm == null) {
         basicOrDigestOrNtlm = new ArrayList<AuthenticationScheme>();
      }
      return this.basicOrDigestOrNtlm;
   }

   public ServerIdentityType getServerIdentity() {
      return serverIdentity;
   }

   public void setServerIdentity(ServerIdentityType value) {
      this.serverIdentity = value;
   }

}
