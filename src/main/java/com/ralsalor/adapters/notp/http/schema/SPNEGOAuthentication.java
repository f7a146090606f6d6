/*
 * Carries SPNEGO scheme options and is chosen by a spnego element in HttpAuthenticationType.
 */
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储SPNEGO认证协议信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "SPNEGOAuthentication")
public class SPNEGOAuthentication extends AuthenticationScheme {

   @XmlAttribute(name = "stripPortOffServiceName")
   protected Boolean stripPortOffServiceName;

   /**
    * An absent attribute reads as false, so only an explicit true turns the option on. Calling the
    * setter with null brings back false.
    */
   public boolean isStripPortOffServiceName() {
      if (stripPortOffServiceName == null) {
         return false;
      } else {
         return stripPortOffServiceName;
      }
   }

   public void setStripPortOffServiceName(Boolean value) {
      this.stripPortOffServiceName = value;
   }

}
