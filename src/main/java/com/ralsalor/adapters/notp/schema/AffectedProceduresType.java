package com.ralsalor.adapters.notp.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Configure the affected procedures (retrieve) when actually updating.
 *         
 * 
 * <p>Java class for AffectedProceduresType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AffectedProceduresType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="invalidate" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="procedure" use="required" type="{http://www.ibm.com/mfp/integration}ProcedureName" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "AffectedProceduresType", propOrder = { "invalidate" })
public class AffectedProceduresType {

    // Each entry names one procedure by its procedure attribute; the list may be empty, and
    // duplicate names are not filtered here.
    protected List<Invalidate> invalidate;

    /**
     * Gets the value of the invalidate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invalidate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInvalidate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Invalidate }
     * 
     * 
     */
    public List<Invalidate> getInvalidate() {
        // Lazily created live list; changes to the returned list are marshalled.
        if (invalidate == null) {
            invalidate = new ArrayList<Invalidate>();
        }
        return this.invalidate;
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
     *       &lt;attribute name="procedure" use="required" type="{http://www.ibm.com/mfp/integration}ProcedureName" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Invalidate {

        /**
         * required only guides schema generation and marshalling; an invalidate element with no
         * procedure attribute still unmarshals with this field null.
         */
        @XmlAttribute(name = "procedure", required = true)
        protected String procedure;

        /**
         * Gets the value of the procedure property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getProcedure() {
            return procedure;
        }

        /**
         * Sets the value of the procedure property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setProcedure(String value) {
            this.procedure = value;
        }

    }

}
