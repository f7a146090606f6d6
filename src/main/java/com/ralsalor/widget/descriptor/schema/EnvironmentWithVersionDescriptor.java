package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The version attribute is required by the schema, and collapsing trims and folds whitespace, so "
 * 1.0 " binds as "1.0".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentWithVersionDescriptor")
@XmlSeeAlso({
    // The listed subclasses are registered here so the binding context knows them when it meets
    // this base type.
    AppDescriptor.WindowsPhone8.class,
    SignedDesktopEnvironmentDescriptor.class,
    EnvironmentWithSkinDescriptor.class
})
public class EnvironmentWithVersionDescriptor
    extends EnvironmentDescriptor
{

    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String version;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
