package com.ralsalor.adapters.notp.sql.schema;

import com.ralsalor.adapters.notp.schema.ProcedureImplementationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SQLQuery complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SQLQuery">
 *   &lt;complexContent>
 *     &lt;extension base="ProcedureImplementationType">
 *       &lt;sequence>
 *         &lt;element name="queryText" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
@XmlType(name = "SQLQuery", propOrder = {
    "queryText"
})
public class SQLQuery
    extends ProcedureImplementationType
{

    // The query text is required by the schema, but it is null when the element is absent in an
    // unvalidated document. Its content is taken verbatim from the XML.
    @XmlElement(required = true)
    protected String queryText;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;

    /**
     * Gets the value of the queryText property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQueryText() {
        return queryText;
    }

    /**
     * Sets the value of the queryText property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQueryText(String value) {
        this.queryText = value;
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
        // When the attribute is absent or null, this falls back to the same default processor
        // class as SQLProcedure.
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
