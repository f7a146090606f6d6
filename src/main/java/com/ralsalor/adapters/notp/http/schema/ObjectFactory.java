package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.adapters.notp.http.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NTLMAuthentication }
     * 
     */
    public NTLMAuthentication createNTLMAuthentication() {
        return new NTLMAuthentication();
    }

    /**
     * Create an instance of {@link DigestAuthentication }
     * 
     */
    public DigestAuthentication createDigestAuthentication() {
        return new DigestAuthentication();
    }

    /**
     * Create an instance of {@link BasicAuthentication }
     * 
     */
    public BasicAuthentication createBasicAuthentication() {
        return new BasicAuthentication();
    }

    /**
     * Create an instance of {@link HTTPConnectionPolicyType }
     * 
     */
    public HTTPConnectionPolicyType createHTTPConnectionPolicyType() {
        return new HTTPConnectionPolicyType();
    }

    /**
     * Create an instance of {@link ServerIdentityType }
     * 
     */
    public ServerIdentityType createServerIdentityType() {
        return new ServerIdentityType();
    }

    /**
     * Create an instance of {@link HttpAuthenticationType }
     * 
     */
    public HttpAuthenticationType createHttpAuthenticationType() {
        return new HttpAuthenticationType();
    }

    /**
     * Create an instance of {@link AuthenticationScheme }
     * 
     */
    public AuthenticationScheme createAuthenticationScheme() {
        // The base class is concrete, so an instance with no scheme-specific data can be made.
        return new AuthenticationScheme();
    }

    /**
     * Create an instance of {@link SPNEGOAuthentication }
     * 
     */
    public SPNEGOAuthentication createSPNEGOAuthentication() {
        return new SPNEGOAuthentication();
    }

    /**
     * Create an instance of {@link HttpProxyType }
     * 
     */
    public HttpProxyType createHttpProxyType() {
        return new HttpProxyType();
    }
}
