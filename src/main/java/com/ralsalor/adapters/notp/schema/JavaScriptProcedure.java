package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             JavaScript procedure.
 *         
 * 
 * <p>Java class for JavaScriptProcedure complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JavaScriptProcedure">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.ibm.com/mfp/integration}ProcedureName" />
 *       &lt;attribute name="connectAs" type="{http://www.ibm.com/mfp/integration}ConnectionType" default="server" />
 *       &lt;attribute name="audit" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="securityTest" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JavaScriptProcedure", propOrder = {
    "displayName",
    "description"
})
public class JavaScriptProcedure {

    protected String displayName;
    protected String description;
    // A JavaScript procedure carries only these attributes and no parameters or implementation,
    // unlike AbstractProcedure.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "connectAs")
    protected ConnectionType connectAs;
    @XmlAttribute(name = "audit")
    protected Boolean audit;
    // No default is supplied for securityTest; null means the attribute was absent.
    @XmlAttribute(name = "securityTest")
    protected String securityTest;

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the connectAs property.
     * 
     * @return
     *     possible object is
     *     {@link ConnectionType }
     *     
     */
    public ConnectionType getConnectAs() {
        // Absent attribute reads as SERVER, the same default AbstractProcedure uses.
        if (connectAs == null) {
            return ConnectionType.SERVER;
        } else {
            return connectAs;
        }
    }

    /**
     * Sets the value of the connectAs property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectionType }
     *     
     */
    public void setConnectAs(ConnectionType value) {
        this.connectAs = value;
    }

    /**
     * Gets the value of the audit property.
     * 
     */
    public boolean isAudit() {
        // Unboxing null would throw, so the absent attribute maps to false.
        if (audit == null) {
            return false;
        } else {
            return audit;
        }
    }

    /**
     * Sets the value of the audit property.
     * 
     */
    public void setAudit(Boolean value) {
        this.audit = value;
    }

    /**
     * Gets the value of the securityTest property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSecurityTest() {
        return securityTest;
    }

    /**
     * Sets the value of the securityTest property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSecurityTest(String value) {
        this.securityTest = value;
    }

}
