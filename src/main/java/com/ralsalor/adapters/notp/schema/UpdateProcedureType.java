package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateProcedureType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateProcedureType">
 *   &lt;complexContent>
 *     &lt;extension base="AbstractProcedure">
 *       &lt;sequence>
 *         &lt;element name="output" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="transformation" minOccurs="0"/>
 *                   &lt;element ref="proceduresToInvalidate" minOccurs="0"/>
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
@XmlType(name = "UpdateProcedureType", propOrder = {
    "output"
})
public class UpdateProcedureType
    extends AbstractProcedure
{

    // The field is null when the output element is absent. This Output is a separate class from
    // RetrieveProcedureType.Output, even though both carry a transformation.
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
     *         &lt;element ref="proceduresToInvalidate" minOccurs="0"/>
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
        "proceduresToInvalidate"
    })
    public static class Output {

        // Both children are optional and null when omitted. They are marshalled in propOrder:
        // transformation before proceduresToInvalidate.
        protected TransformationType transformation;
        protected AffectedProceduresType proceduresToInvalidate;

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
         * Gets the value of the proceduresToInvalidate property.
         * 
         * @return
         *     possible object is
         *     {@link AffectedProceduresType }
         *     
         */
        public AffectedProceduresType getProceduresToInvalidate() {
            return proceduresToInvalidate;
        }

        /**
         * Sets the value of the proceduresToInvalidate property.
         * 
         * @param value
         *     allowed object is
         *     {@link AffectedProceduresType }
         *     
         */
        public void setProceduresToInvalidate(AffectedProceduresType value) {
            this.proceduresToInvalidate = value;
        }

    }

}
