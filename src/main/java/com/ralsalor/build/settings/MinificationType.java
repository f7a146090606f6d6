package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The type wghich defines minification attributes
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MinificationType")
public class MinificationType extends IncludeExcludeType {

    /**
     * required = true describes the schema only. Without schema validation JAXB does not reject a
     * missing level attribute, so getLevel can return null.
     */
    @XmlAttribute(name = "level", required = true)
    protected MinifyCompilerLevel level;

    /**
     * Gets the value of the level property.
     * 
     * @return
     *     possible object is
     *     {@link MinifyCompilerLevel }
     *     
     */
    public MinifyCompilerLevel getLevel() {
        return level;
    }

    /**
     * Sets the value of the level property.
     * 
     * @param value
     *     allowed object is
     *     {@link MinifyCompilerLevel }
     *     
     */
    public void setLevel(MinifyCompilerLevel value) {
        this.level = value;
    }

}
