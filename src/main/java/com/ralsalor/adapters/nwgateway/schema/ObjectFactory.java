/*
 * Serves as the JAXB registry for this package, with one no-argument factory method per schema
 * type; each call returns a new instance whose fields are all unset.
 */
package com.ralsalor.adapters.nwgateway.schema;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public NWGatewayHTTPConnectionPolicyType createNWGatewayHTTPConnectionPolicyType() {
        return new NWGatewayHTTPConnectionPolicyType();
    }

    public NWServerIdentityType createNWServerIdentityType() {
        return new NWServerIdentityType();
    }

    public NWHttpAuthenticationType createNWHttpAuthenticationType() {
        return new NWHttpAuthenticationType();
    }
}
