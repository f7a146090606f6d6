package com.ralsalor.adapters.notp.ldap.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the LDAP connection policy and procedure schema classes.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.ldap.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LDAPConnectionPolicy }
     * 
     */
    public LDAPConnectionPolicy createLDAPConnectionPolicy() {
        // JAXB calls these factory methods during unmarshalling; each bound type or nested type
        // needs an entry.
        return new LDAPConnectionPolicy();
    }

    /**
     * Create an instance of {@link LDAP }
     * 
     */
    public LDAP createLDAP() {
        return new LDAP();
    }

    /**
     * Create an instance of {@link LDAPConnectionPolicy.Authentication }
     * 
     */
    public LDAPConnectionPolicy.Authentication createLDAPConnectionPolicyAuthentication() {
        return new LDAPConnectionPolicy.Authentication();
    }

    /**
     * Create an instance of {@link LDAP.ReturnedAttributes }
     * 
     */
    public LDAP.ReturnedAttributes createLDAPReturnedAttributes() {
        return new LDAP.ReturnedAttributes();
    }

}
