package com.ralsalor.adapters.notp.sap.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for JCOConnectionPolicy complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JCOConnectionPolicy")
public class JCOConnectionPolicy
    extends BackendConnectionPolicy
{

    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "extractorClass")
    protected String extractorClass;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
    @XmlAttribute(name = "eventHandlerInvokerClass")
    protected String eventHandlerInvokerClass;
    @XmlAttribute(name = "extractorName")
    protected String extractorName;
    /**
     * The jcoClient* attributes are required by the schema but held only as strings. No check is
     * done here, so an absent one reads back as null.
     */
    @XmlAttribute(name = "jcoClientClient", required = true)
    protected String jcoClientClient;
    @XmlAttribute(name = "jcoClientUser", required = true)
    protected String jcoClientUser;
    /**
     * Stored as plain text, exactly as unmarshalled.
     */
    @XmlAttribute(name = "jcoClientPasswd", required = true)
    protected String jcoClientPasswd;
    @XmlAttribute(name = "jcoClientLang", required = true)
    protected String jcoClientLang;
    @XmlAttribute(name = "jcoClientAsHost", required = true)
    protected String jcoClientAsHost;
    @XmlAttribute(name = "jcoClientSysnr", required = true)
    protected String jcoClientSysnr;
    /**
     * Held as a string; nothing here parses it or checks its range.
     */
    @XmlAttribute(name = "maxConnections", required = true)
    protected String maxConnections;
    /**
     * Optional; null when absent, with no default.
     */
    @XmlAttribute(name = "propertyFile")
    protected String propertyFile;
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    /**
     * Gets the value of the processorClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProcessorClass() {
        // The processor and extractor fall back to the SAP classes when their attributes are
        // absent.
        if (processorClass == null) {
            return "com.ralsalor.adapters.sap.SapConnectionPolicyProcessor";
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
     * Gets the value of the extractorClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getExtractorClass() {
        if (extractorClass == null) {
            return "com.ralsalor.adapters.sap.SapExtractor";
        } else {
            return extractorClass;
        }
    }

    /**
     * Sets the value of the extractorClass property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setExtractorClass(String value) {
        this.extractorClass = value;
    }

    /**
     * Gets the value of the procedureInvokerClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getProcedureInvokerClass() {
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    /**
     * Sets the value of the procedureInvokerClass property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

    /**
     * Gets the value of the eventHandlerInvokerClass property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEventHandlerInvokerClass() {
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return eventHandlerInvokerClass;
        }
    }

    /**
     * Sets the value of the eventHandlerInvokerClass property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEventHandlerInvokerClass(String value) {
        this.eventHandlerInvokerClass = value;
    }

    /**
     * Gets the value of the extractorName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getExtractorName() {
        // An absent attribute yields "sap" as the extractor name.
        if (extractorName == null) {
            return "sap";
        } else {
            return extractorName;
        }
    }

    /**
     * Sets the value of the extractorName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setExtractorName(String value) {
        this.extractorName = value;
    }

    /**
     * Gets the value of the jcoClientClient property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientClient() {
        return jcoClientClient;
    }

    /**
     * Sets the value of the jcoClientClient property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientClient(String value) {
        this.jcoClientClient = value;
    }

    /**
     * Gets the value of the jcoClientUser property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientUser() {
        return jcoClientUser;
    }

    /**
     * Sets the value of the jcoClientUser property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientUser(String value) {
        this.jcoClientUser = value;
    }

    /**
     * Gets the value of the jcoClientPasswd property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientPasswd() {
        return jcoClientPasswd;
    }

    /**
     * Sets the value of the jcoClientPasswd property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientPasswd(String value) {
        this.jcoClientPasswd = value;
    }

    /**
     * Gets the value of the jcoClientLang property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientLang() {
        return jcoClientLang;
    }

    /**
     * Sets the value of the jcoClientLang property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientLang(String value) {
        this.jcoClientLang = value;
    }

    /**
     * Gets the value of the jcoClientAsHost property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientAsHost() {
        return jcoClientAsHost;
    }

    /**
     * Sets the value of the jcoClientAsHost property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientAsHost(String value) {
        this.jcoClientAsHost = value;
    }

    /**
     * Gets the value of the jcoClientSysnr property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJcoClientSysnr() {
        return jcoClientSysnr;
    }

    /**
     * Sets the value of the jcoClientSysnr property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJcoClientSysnr(String value) {
        this.jcoClientSysnr = value;
    }

    /**
     * Gets the value of the maxConnections property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMaxConnections() {
        return maxConnections;
    }

    /**
     * Sets the value of the maxConnections property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMaxConnections(String value) {
        this.maxConnections = value;
    }

    /**
     * Gets the value of the propertyFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPropertyFile() {
        return propertyFile;
    }

    /**
     * Sets the value of the propertyFile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPropertyFile(String value) {
        this.propertyFile = value;
    }

    /**
     * Gets the value of the supportsConnectAsUser property.
     *
     */
    public boolean isSupportsConnectAsUser() {
        // Defaults to true when absent, matching NWGatewayHTTPConnectionPolicyType.
        if (supportsConnectAsUser == null) {
            return true;
        } else {
            return supportsConnectAsUser;
        }
    }

    /**
     * Sets the value of the supportsConnectAsUser property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setSupportsConnectAsUser(Boolean value) {
        this.supportsConnectAsUser = value;
    }

}
