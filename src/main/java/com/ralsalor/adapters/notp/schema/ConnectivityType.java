package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ConnectivityType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConnectivityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="connectionPolicy" type="{http://www.ibm.com/mfp/integration}BackendConnectionPolicy"/>
 *       &lt;/sequence>
 *       &lt;attribute name="invocationPostProcessorClass" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectivityType", propOrder = {
    "connectionPolicy"
})
public class ConnectivityType {

    // Declared as the abstract base type; the actual instance is one of the subclasses listed in
    // BackendConnectionPolicy's XmlSeeAlso, picked by xsi:type.
    @XmlElement(required = true)
    protected BackendConnectionPolicy connectionPolicy;
    // Kept as a raw string of a class name, with no check here that the class exists.
    @XmlAttribute(name = "invocationPostProcessorClass")
    @XmlSchemaType(name = "anySimpleType")
    protected String invocationPostProcessorClass;

    /**
     * Gets the value of the connectionPolicy property.
     * 
     * @return
     *     possible object is
     *     {@link BackendConnectionPolicy }
     *     
     */
    public BackendConnectionPolicy getConnectionPolicy() {
        return connectionPolicy;
    }

    /**
     * Sets the value of the connectionPolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link BackendConnectionPolicy }
     *     
     */
    public void setConnectionPolicy(BackendConnectionPolicy value) {
        this.connectionPolicy = value;
    }

    /**
     * Gets the value of the invocationPostProcessorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInvocationPostProcessorClass() {
        // When unset, the getter returns the built-in post-processor class name; the field stays
        // null so marshalling omits the attribute.
        if (invocationPostProcessorClass == null) {
            return "com.ralsalor.integration.model.InvocationPostProcessor";
        } else {
            return invocationPostProcessorClass;
        }
    }

    /**
     * Sets the value of the invocationPostProcessorClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInvocationPostProcessorClass(String value) {
        this.invocationPostProcessorClass = value;
    }

}
