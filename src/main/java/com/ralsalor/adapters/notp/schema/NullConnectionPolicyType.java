package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NullConnectionPolicyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NullConnectionPolicyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/mfp/integration}BackendConnectionPolicy">
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="procedureInvokerClass" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NullConnectionPolicyType")
public class NullConnectionPolicyType
    extends BackendConnectionPolicy
{

    /**
     * Both class names are optional attributes; their getters fill in defaults while the fields
     * stay null.
     */
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;

    /**
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        // Default processor class name returned when the attribute is absent.
        if (processorClass == null) {
            return "com.ralsalor.integration.processors.NullConnectionPolicyProcessor";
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

    /**
     * Gets the value of the procedureInvokerClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcedureInvokerClass() {
        // Default invoker class name returned when the attribute is absent; nothing here checks
        // that the class can be loaded.
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    /**
     * Sets the value of the procedureInvokerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

}
