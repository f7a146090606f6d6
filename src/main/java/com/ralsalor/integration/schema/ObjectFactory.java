/*
 * Lets JAXB map the adapter element of the integration namespace to an AdapterType: createAdapter
 * wraps a value in a JAXBElement under _Adapter_QNAME, which JAXBIntrospector.getValue later
 * unwraps.
 */
package com.ralsalor.integration.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Declares the root element "adapter" of the older adapter descriptor schema.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Adapter_QNAME = new QName("http://www.ralsalor.com/integration", "adapter");

    public ObjectFactory() {
    }

    public AdapterType createAdapterType() {
        return new AdapterType();
    }

    @XmlElementDecl(namespace = "http://www.ralsalor.com/integration", name = "adapter")
    public JAXBElement<AdapterType> createAdapter(AdapterType value) {
        // The null scope marks the element as global.
        return new JAXBElement<AdapterType>(_Adapter_QNAME, AdapterType.class, null, value);
    }
}
