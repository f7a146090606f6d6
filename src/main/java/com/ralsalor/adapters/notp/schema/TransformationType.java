package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Specifies data transformation of the procedure response.
 * 
 * <p>Java class for TransformationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TransformationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="type" use="required" type="TransformationOptions" />
 *       &lt;attribute name="xslFile" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformationType")
public class TransformationType {

    /**
     * The type is required by the schema, but unmarshalling without validation can still leave it
     * null, so getType() may return null.
     */
    @XmlAttribute(name = "type", required = true)
    protected TransformationOptions type;
    /**
     * This has no Java-side tie to the type. Nothing here enforces that it is set when the type is
     * XSL_FILE, or unset for the other types.
     */
    @XmlAttribute(name = "xslFile")
    protected String xslFile;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link TransformationOptions }
     *     
     */
    public TransformationOptions getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link TransformationOptions }
     *     
     */
    public void setType(TransformationOptions value) {
        this.type = value;
    }

    /**
     * Gets the value of the xslFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getXslFile() {
        return xslFile;
    }

    /**
     * Sets the value of the xslFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setXslFile(String value) {
        this.xslFile = value;
    }

}
