package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Definition of using an external JavaScript function.
 *         
 * 
 * <p>Java class for JavaScriptFunction complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JavaScriptFunction">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/mfp/integration}ProcedureImplementationType">
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="function" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JavaScriptFunction")
public class JavaScriptFunction
    extends ProcedureImplementationType
{

    /**
     * Both attributes are untyped strings; only processorClass has a default, so getFunction may
     * return null.
     */
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "function")
    protected String function;

    /**
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        // When unset, the getter returns the JavaScript processor class name without storing it,
        // so a round trip keeps the attribute absent.
        if (processorClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcessor";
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
     * Gets the value of the function property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFunction(String value) {
        this.function = value;
    }

}
