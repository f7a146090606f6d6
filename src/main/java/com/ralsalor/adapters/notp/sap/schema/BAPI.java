package com.ralsalor.adapters.notp.sap.schema;

import com.ralsalor.adapters.notp.schema.ProcedureImplementationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BAPI complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BAPI", propOrder = {
    "returnMessage"
})
public class BAPI
    extends ProcedureImplementationType
{

    // Optional; null when no returnMessage element is given.
    protected BAPIReturnType returnMessage;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    // The XML attribute name is "BAPI" while the Java field is lowercase; renaming the field does
    // not change the XML binding.
    @XmlAttribute(name = "BAPI", required = true)
    protected String bapi;

    /**
     * Gets the value of the returnMessage property.
     *
     * @return possible object is {@link BAPIReturnType }
     *
     */
    public BAPIReturnType getReturnMessage() {
        return returnMessage;
    }

    /**
     * Sets the value of the returnMessage property.
     *
     * @param value allowed object is {@link BAPIReturnType }
     *
     */
    public void setReturnMessage(BAPIReturnType value) {
        this.returnMessage = value;
    }

    /**
     * Gets the value of the processorClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProcessorClass() {
        // An absent attribute yields SapProcessor, the same default used by IDocInboundType.
        if (processorClass == null) {
            return "com.ralsalor.adapters.sap.SapProcessor";
        } else {
            return processorClass;
        }
    }

    /**
     * Sets the value of the processorClass property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    /**
     * Gets the value of the bapi property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBAPI() {
        return bapi;
    }

    /**
     * Sets the value of the bapi property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBAPI(String value) {
        this.bapi = value;
    }

}
