package com.ralsalor.adapters.notp.sap.schema;

import com.ralsalor.adapters.notp.schema.ProcedureImplementationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for IDocInboundType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IDocInboundType", propOrder = {
    "returnMessage"
})
public class IDocInboundType
    extends ProcedureImplementationType
{

    // Shares BAPIReturnType with BAPI, so both follow the same message-mapping rules.
    protected BAPIReturnType returnMessage;
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    // The three required attributes below are not enforced by JAXB and may read back as null.
    @XmlAttribute(name = "functionModule", required = true)
    protected String functionModule;
    @XmlAttribute(name = "controlRecord", required = true)
    protected String controlRecord;
    @XmlAttribute(name = "dataTable", required = true)
    protected String dataTable;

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
        // An absent attribute yields SapProcessor, the same as BAPI.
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
     * Gets the value of the functionModule property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFunctionModule() {
        return functionModule;
    }

    /**
     * Sets the value of the functionModule property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFunctionModule(String value) {
        this.functionModule = value;
    }

    /**
     * Gets the value of the controlRecord property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getControlRecord() {
        return controlRecord;
    }

    /**
     * Sets the value of the controlRecord property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setControlRecord(String value) {
        this.controlRecord = value;
    }

    /**
     * Gets the value of the dataTable property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDataTable() {
        return dataTable;
    }

    /**
     * Sets the value of the dataTable property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDataTable(String value) {
        this.dataTable = value;
    }

}
