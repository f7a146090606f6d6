package com.ralsalor.adapters.notp.cachinglayer.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ralsalor.adapters.notp.cachinglayer.schema package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.cachinglayer.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CacheGroup }
     * 
     */
    public CacheGroup createCacheGroup() {
        // Each method returns a new, empty instance with all fields null.
        return new CacheGroup();
    }

    /**
     * Create an instance of {@link AllowedOperations }
     * 
     */
    public AllowedOperations createAllowedOperations() {
        return new AllowedOperations();
    }

    /**
     * Create an instance of {@link BusinessObject }
     * 
     */
    public BusinessObject createBusinessObject() {
        return new BusinessObject();
    }

    /**
     * Create an instance of {@link CachingLayerPolicyType }
     * 
     */
    public CachingLayerPolicyType createCachingLayerPolicyType() {
        // The getters of the new instance still apply the class name defaults.
        return new CachingLayerPolicyType();
    }

    /**
     * Create an instance of {@link Policies }
     * 
     */
    public Policies createPolicies() {
        // JAXB uses this registry to find this package's classes.
        return new Policies();
    }

}
