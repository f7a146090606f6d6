package com.ralsalor.adapters.notp.jmx.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the JMS connection policy schema classes.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.jmx.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JMSConnectionPolicyType }
     * 
     */
    public JMSConnectionPolicyType createJMSConnectionPolicyType() {
        // JAXB uses these factory methods to build instances while unmarshalling, so each bound
        // type needs one here.
        return new JMSConnectionPolicyType();
    }

    /**
     * Create an instance of {@link JMSConnectionPolicyType.NamingConnection }
     * 
     */
    public JMSConnectionPolicyType.NamingConnection createJMSConnectionPolicyTypeNamingConnection() {
        return new JMSConnectionPolicyType.NamingConnection();
    }

    /**
     * Create an instance of {@link JMSConnectionPolicyType.JmsConnection }
     * 
     */
    public JMSConnectionPolicyType.JmsConnection createJMSConnectionPolicyTypeJmsConnection() {
        return new JMSConnectionPolicyType.JmsConnection();
    }

}
