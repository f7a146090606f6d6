/*
 * Holds a user name and password as a JAXB-bound bean. With field access, the two fields are
 * marshalled directly as child elements, username before password.
 */
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/*
 * The user name and password the server itself uses to authenticate to the backend.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "ServerIdentityType", propOrder = { "username", "password" })
public class ServerIdentityType {

   // Both fields stay null until set, and the setters store any value without checks.
   protected String username;
   protected String password;

   public String getUsername() {
      return username;
   }

   public void setUsername(String value) {
      this.username = value;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String value) {
      this.password = value;
   }

}
