package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The type whiche defines the common includes and excludes attributes
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IncludeExcludeType")
@XmlSeeAlso({
    // Listing the subclasses lets a JAXB context built from this type also bind ConcatenationType
    // and MinificationType.
    ConcatenationType.class,
    MinificationType.class
})
public class IncludeExcludeType {

    // On unmarshal, NormalizedStringAdapter turns tabs, carriage returns and line feeds into
    // spaces, so a multi-line pattern list arrives as one line.
    @XmlAttribute(name = "includes")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String includes;
    @XmlAttribute(name = "excludes")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String excludes;

    /**
     * Gets the value of the includes property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIncludes() {
    	// A missing includes attribute reads as "**". The field itself stays null, so marshalling
    	// still omits the attribute.
    	if (includes == null){
    		return "**";
    	}
        return includes;
    }

    /**
     * Sets the value of the includes property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIncludes(String value) {
        this.includes = value;
    }

    /**
     * Gets the value of the excludes property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExcludes() {
        // No default here: excludes stays null when the attribute is absent.
        return excludes;
    }

    /**
     * Sets the value of the excludes property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExcludes(String value) {
        this.excludes = value;
    }

}
