package com.ralsalor.adapters.notp.schema;

import com.ralsalor.adapters.notp.cachinglayer.schema.CachingLayerPolicyType;
import com.ralsalor.adapters.notp.ci.schema.CIHTTPConnectionPolicyType;
import com.ralsalor.adapters.notp.http.schema.HTTPConnectionPolicyType;
import com.ralsalor.adapters.notp.jmx.schema.JMSConnectionPolicyType;
import com.ralsalor.adapters.notp.ldap.schema.LDAPConnectionPolicy;
import com.ralsalor.adapters.notp.nwgateway.schema.NWGatewayHTTPConnectionPolicyType;
import com.ralsalor.adapters.notp.sap.schema.JCOConnectionPolicy;
import com.ralsalor.adapters.notp.sql.schema.SQLConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Backend connectivity policy - how we connect to the backend and how to
 * authenticate the connection.
 * 
 * <p>Java class for BackendConnectionPolicy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BackendConnectionPolicy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BackendConnectionPolicy")
@XmlSeeAlso({
    // Abstract base with no content; the concrete policy is chosen from the element's xsi:type
    // among the classes listed here. A policy class missing from this list is unknown to a JAXB
    // context built from this package and fails to unmarshal.
    NWGatewayHTTPConnectionPolicyType.class,
    HTTPConnectionPolicyType.class,
    NullConnectionPolicyType.class,
    CachingLayerPolicyType.class,
    SQLConnectionPolicy.class,
    LDAPConnectionPolicy.class,
    CIHTTPConnectionPolicyType.class,
    JCOConnectionPolicy.class,
    JMSConnectionPolicyType.class
})
public abstract class BackendConnectionPolicy {

    /**
     * Whether the backend can be called as the end user; the policies that support it override
     * this.
     */
    public boolean isSupportsConnectAsUser() {
        return false;
    }

}
