package com.ralsalor.build.settings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ralsalor.build.settings package. 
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
     * Must equal the namespace in package-info; a root element in any other namespace is not
     * recognized as buildSettings.
     */
    private final static QName _BuildSettings_QNAME = new QName("http://www.ibm.ralsalor.com/build-settings", "buildSettings");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ralsalor.build.settings
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BuildSettingsDescriptor }
     * 
     */
    public BuildSettingsDescriptor createBuildSettingsDescriptor() {
        // BuildSettingsDescriptor has no @XmlRootElement, so the root binds only through
        // createBuildSettings below. Unmarshalling returns a JAXBElement whose getValue is the
        // descriptor.
        return new BuildSettingsDescriptor();
    }

    /**
     * Create an instance of {@link ConcatenationType }
     * 
     */
    public ConcatenationType createConcatenationType() {
        return new ConcatenationType();
    }

    /**
     * Create an instance of {@link MinificationType }
     * 
     */
    public MinificationType createMinificationType() {
        return new MinificationType();
    }

    /**
     * Create an instance of {@link OptimizationType }
     * 
     */
    public OptimizationType createOptimizationType() {
        return new OptimizationType();
    }

    /**
     * Create an instance of {@link IncludeExcludeType }
     * 
     */
    public IncludeExcludeType createIncludeExcludeType() {
        return new IncludeExcludeType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BuildSettingsDescriptor }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.ralsalor.com/build-settings", name = "buildSettings")
    public JAXBElement<BuildSettingsDescriptor> createBuildSettings(BuildSettingsDescriptor value) {
        // A null scope makes buildSettings a global element, usable as the document root. The
        // wrapper is built even when value is null.
        return new JAXBElement<BuildSettingsDescriptor>(_BuildSettings_QNAME, BuildSettingsDescriptor.class, null, value);
    }

}
