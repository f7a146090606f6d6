package com.ralsalor.adapters.notp.ci.schema;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.ci.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CIHTTPConnectionPolicyType }
     * 
     */
    public CIHTTPConnectionPolicyType createCIHTTPConnectionPolicyType() {
        // JAXB finds this factory through @XmlRegistry; the class needs a no-argument constructor
        // for unmarshalling.
        return new CIHTTPConnectionPolicyType();
    }
}
