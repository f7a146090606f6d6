package com.ralsalor.adapters.notp.sap.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ralsalor.adapters.notp.sap.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.sap.schema
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BAPIReturnType }
     *
     */
    public BAPIReturnType createBAPIReturnType() {
        // Used by JAXB through @XmlRegistry; each call returns a new, empty instance.
        return new BAPIReturnType();
    }

    /**
     * Create an instance of {@link BAPI }
     *
     */
    public BAPI createBAPI() {
        return new BAPI();
    }

    /**
     * Create an instance of {@link ReturnMessageType }
     *
     */
    public ReturnMessageType createReturnMessageType() {
        return new ReturnMessageType();
    }

    /**
     * Create an instance of {@link IDocInboundType }
     *
     */
    public IDocInboundType createIDocInboundType() {
        return new IDocInboundType();
    }

    /**
     * Create an instance of {@link JCOConnectionPolicy }
     *
     */
    public JCOConnectionPolicy createJCOConnectionPolicy() {
        // Fresh instance; its getters return defaults until attributes are set.
        return new JCOConnectionPolicy();
    }

}
