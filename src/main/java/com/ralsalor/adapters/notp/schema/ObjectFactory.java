package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ralsalor.adapters.notp.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace and local name must match the XmlElementDecl on createAdapter, or the root
     * element binding and this QName disagree.
     */
    private final static QName _Adapter_QNAME = new QName("http://www.ibm.com/mfp/integration", "adapter");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.ralsalor.adapters.notp.schema
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RetrieveProcedureType }
     * 
     */
    public RetrieveProcedureType createRetrieveProcedureType() {
        return new RetrieveProcedureType();
    }

    /**
     * Create an instance of {@link UpdateProcedureType }
     * 
     */
    public UpdateProcedureType createUpdateProcedureType() {
        return new UpdateProcedureType();
    }

    /**
     * Create an instance of {@link AffectedProceduresType }
     * 
     */
    public AffectedProceduresType createAffectedProceduresType() {
        return new AffectedProceduresType();
    }

    /**
     * Create an instance of {@link AdapterType }
     * 
     */
    public AdapterType createAdapterType() {
        return new AdapterType();
    }

    /**
     * Create an instance of {@link AccessControlType }
     * 
     */
    public AccessControlType createAccessControlType() {
        return new AccessControlType();
    }

    /**
     * Create an instance of {@link UserIdParameterType }
     * 
     */
    public UserIdParameterType createUserIdParameterType() {
        return new UserIdParameterType();
    }

    /**
     * Create an instance of {@link AbstractProcedure }
     * 
     */
    public AbstractProcedure createAbstractProcedure() {
        return new AbstractProcedure();
    }

    /**
     * Create an instance of {@link TransformationType }
     * 
     */
    public TransformationType createTransformationType() {
        return new TransformationType();
    }

    /**
     * Create an instance of {@link JavaScriptFunction }
     * 
     */
    public JavaScriptFunction createJavaScriptFunction() {
        return new JavaScriptFunction();
    }

    /**
     * Create an instance of {@link ConnectivityType }
     * 
     */
    public ConnectivityType createConnectivityType() {
        return new ConnectivityType();
    }

    /**
     * Create an instance of {@link ParameterType }
     * 
     */
    public ParameterType createParameterType() {
        return new ParameterType();
    }

    /**
     * Create an instance of {@link NullConnectionPolicyType }
     * 
     */
    public NullConnectionPolicyType createNullConnectionPolicyType() {
        return new NullConnectionPolicyType();
    }

    /**
     * Create an instance of {@link CachingPolicyType }
     * 
     */
    public CachingPolicyType createCachingPolicyType() {
        return new CachingPolicyType();
    }

    /**
     * Create an instance of {@link JavaScriptProcedure }
     * 
     */
    public JavaScriptProcedure createJavaScriptProcedure() {
        return new JavaScriptProcedure();
    }

    /**
     * Create an instance of {@link RetrieveProcedureType.Output }
     * 
     */
    public RetrieveProcedureType.Output createRetrieveProcedureTypeOutput() {
        return new RetrieveProcedureType.Output();
    }

    /**
     * Create an instance of {@link UpdateProcedureType.Output }
     * 
     */
    public UpdateProcedureType.Output createUpdateProcedureTypeOutput() {
        return new UpdateProcedureType.Output();
    }

    /**
     * Create an instance of {@link AffectedProceduresType.Invalidate }
     * 
     */
    public AffectedProceduresType.Invalidate createAffectedProceduresTypeInvalidate() {
        return new AffectedProceduresType.Invalidate();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AdapterType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/mfp/integration", name = "adapter")
    public JAXBElement<AdapterType> createAdapter(AdapterType value) {
        // The null scope declares adapter as a global element, so this wrapper is what lets an
        // AdapterType be marshalled as the root element, since AdapterType itself has no
        // XmlRootElement.
        return new JAXBElement<AdapterType>(_Adapter_QNAME, AdapterType.class, null, value);
    }

}
