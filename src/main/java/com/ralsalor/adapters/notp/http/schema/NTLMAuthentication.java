/*
 * Carries NTLM scheme options and is chosen by an ntlm element. When the attribute is absent, the
 * workstation getter returns the literal placeholder ${local.hostname}, and no substitution is
 * made here.
 */
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/*
 * 配置类。存储NTLM认证协议信息。
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "NTLMAuthentication")
public class NTLMAuthentication extends AuthenticationScheme {

   @XmlAttribute(name = "workstation")
   protected String workstation;

   public String getWorkstation() {
      if (workstation == null) {
         return "${local.hostname}";
      } else {
         return workstation;
      }
   }

   public void setWorkstation(String value) {
      this.workstation = value;
   }

}
