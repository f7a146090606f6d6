package com.ralsalor.adapters.notp.nwgateway.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NWServerIdentityType complex type: the server's own user name and password,
 * and the gateway client to log on to.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NWServerIdentityType", propOrder = {
    "username",
    "password",
    "client"
})
public class NWServerIdentityType {

    // With FIELD access JAXB binds these fields, not the accessors; propOrder names them, so a
    // renamed field must be renamed there too.
    protected String username;
    protected String password;
    protected String client;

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

    public String getClient() {
        return client;
    }

    public void setClient(String value) {
        this.client = value;
    }

}
