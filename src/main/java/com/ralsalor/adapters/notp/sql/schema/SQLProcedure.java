package com.ralsalor.adapters.notp.sql.schema;

import com.ralsalor.adapters.notp.schema.ProcedureImplementationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SQLProcedure complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SQLProcedure">
 *   &lt;complexContent>
 *     &lt;extension base="ProcedureImplementationType">
 *       &lt;sequence>
 *         &lt;element name="storedProcedureName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}string" default="com.ralsalor.adapters.sql.SQLProcessor" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SQLProcedure", propOrder = {
    "storedProcedureName"
})
public class SQLProcedure
    extends ProcedureImplementationType
{

    // The stored procedure name is required by the schema, though it is null if the element is
    // missing and the document was not validated.
    @XmlElement(required = true)
    protected String storedProcedureName;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;

    /**
     * Gets the value of the storedProcedureName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStoredProcedureName() {
        return storedProcedureName;
    }

    /**
     * Sets the value of the storedProcedureName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStoredProcedureName(String value) {
        this.storedProcedureName = value;
    }

    /**
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        // When the attribute is absent or cleared to null, the schema default processor class name
        // is returned. SQLQuery uses the same default.
        if (processorClass == null) {
            return "com.ralsalor.adapters.sql.SQLProcessor";
        } else {
            return processorClass;
        }
    }

    /**
     * Sets the value of the processorClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

}
