package com.ralsalor.adapters.notp.nwgateway.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ralsalor.adapters.notp.nwgateway.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.nwgateway.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NWGatewayHTTPConnectionPolicyType }
     *
     */
    public NWGatewayHTTPConnectionPolicyType createNWGatewayHTTPConnectionPolicyType() {
        // Used by JAXB through @XmlRegistry; each call returns a fresh, empty instance.
        return new NWGatewayHTTPConnectionPolicyType();
    }

    /**
     * Create an instance of {@link NWServerIdentityType }
     *
     */
    public NWServerIdentityType createNWServerIdentityType() {
        // Fresh, empty instance with every field null.
        return new NWServerIdentityType();
    }

    /**
     * Create an instance of {@link NWHttpAuthenticationType }
     *
     */
    public NWHttpAuthenticationType createNWHttpAuthenticationType() {
        // Fresh, empty instance; its scheme list is created on first access.
        return new NWHttpAuthenticationType();
    }

}
