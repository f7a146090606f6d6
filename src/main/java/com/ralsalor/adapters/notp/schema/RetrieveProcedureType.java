package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RetrieveProcedureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveProcedureType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractProcedure">
 *       &lt;sequence>
 *         &lt;element name="output" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="transformation" minOccurs="0"/>
 *                   &lt;element ref="caching" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveProcedureType", propOrder = {
    "output"
})
public class RetrieveProcedureType
    extends AbstractProcedure
{

    // The field is null when the optional output element is absent, and callers must allow for
    // that before reading transformation or caching.
    protected Output output;

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link Output }
     *     
     */
    public Output getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link Output }
     *     
     */
    public void setOutput(Output value) {
        this.output = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="transformation" minOccurs="0"/>
     *         &lt;element ref="caching" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "transformation",
        "caching"
    })
    public static class Output {

        // Both children are optional and stay null when omitted. When both are present they are
        // written in propOrder: transformation first, then caching.
        protected TransformationType transformation;
        protected CachingPolicyType caching;

        /**
         * Gets the value of the transformation property.
         * 
         * @return
         *     possible object is
         *     {@link TransformationType }
         *     
         */
        public TransformationType getTransformation() {
            return transformation;
        }

        /**
         * Sets the value of the transformation property.
         * 
         * @param value
         *     allowed object is
         *     {@link TransformationType }
         *     
         */
        public void setTransformation(TransformationType value) {
            this.transformation = value;
        }

        /**
         * Gets the value of the caching property.
         * 
         * @return
         *     possible object is
         *     {@link CachingPolicyType }
         *     
         */
        public CachingPolicyType getCaching() {
            return caching;
        }

        /**
         * Sets the value of the caching property.
         * 
         * @param value
         *     allowed object is
         *     {@link CachingPolicyType }
         *     
         */
        public void setCaching(CachingPolicyType value) {
            this.caching = value;
        }

    }

}
