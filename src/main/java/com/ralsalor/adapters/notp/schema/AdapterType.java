package com.ralsalor.adapters.notp.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 *             Top level element for describing an adapter
 *         
 * 
 * <p>Java class for AdapterType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AdapterType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="runOnNode" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="debugPort" type="{http://www.w3.org/2001/XMLSchema}int" default="0"/>
 *         &lt;element name="connectivity" type="{http://www.ibm.com/mfp/integration}ConnectivityType"/>
 *         &lt;element name="JAXRSApplicationClass" type="{http://www.w3.org/2001/XMLSchema}string" default=""/>
 *         &lt;element name="procedure" type="{http://www.ibm.com/mfp/integration}JavaScriptProcedure" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 *       &lt;attribute name="platformVersion" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdapterType", propOrder = {
    "displayName",
    "description",
    "runOnNode",
    "debugPort",
    "connectivity",
    "jaxrsApplicationClass",
    "procedure"
})

public class AdapterType {

    protected String displayName;
    protected String description;
    // defaultValue only fills in the value when the element is present but empty in the document;
    // if the element is absent the field stays null and isRunOnNode returns null, unlike the
    // primitive getters elsewhere that substitute defaults.
    @XmlElement(defaultValue = "false")
    protected Boolean runOnNode;
    // As with runOnNode, an absent element leaves this null; callers must handle null before
    // unboxing to int.
    @XmlElement(defaultValue = "0")
    protected Integer debugPort;
    @XmlElement(required = true)
    protected ConnectivityType connectivity;
    // The XML element name is JAXRSApplicationClass, while the field and propOrder entry use
    // jaxrsApplicationClass; propOrder refers to the field name, so both must change together.
    @XmlElement(name = "JAXRSApplicationClass", defaultValue = "")
    protected String jaxrsApplicationClass;
    // Zero or more procedures, kept in document order.
    protected List<JavaScriptProcedure> procedure;
    // NormalizedStringAdapter replaces tabs, carriage returns and line feeds in the name with
    // spaces on unmarshal but does not trim or collapse runs of spaces.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String name;
    // CollapsedStringAdapter trims the value and collapses internal whitespace runs to one space,
    // matching the xs:token type, so "  1  2 " reads as "1 2".
    @XmlAttribute(name = "platformVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String platformVersion;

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
     * Gets the value of the runOnNode property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRunOnNode() {
        // Returns Boolean, not boolean, so an absent element yields null rather than false.
        return runOnNode;
    }

    /**
     * Sets the value of the runOnNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRunOnNode(Boolean value) {
        this.runOnNode = value;
    }

    /**
     * Gets the value of the debugPort property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDebugPort() {
        return debugPort;
    }

    /**
     * Sets the value of the debugPort property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDebugPort(Integer value) {
        this.debugPort = value;
    }

    /**
     * Gets the value of the connectivity property.
     * 
     * @return
     *     possible object is
     *     {@link ConnectivityType }
     *     
     */
    public ConnectivityType getConnectivity() {
        return connectivity;
    }

    /**
     * Sets the value of the connectivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectivityType }
     *     
     */
    public void setConnectivity(ConnectivityType value) {
        this.connectivity = value;
    }

    /**
     * Gets the value of the jaxrsApplicationClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJAXRSApplicationClass() {
        return jaxrsApplicationClass;
    }

    /**
     * Sets the value of the jaxrsApplicationClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJAXRSApplicationClass(String value) {
        this.jaxrsApplicationClass = value;
    }

    /**
     * Gets the value of the procedure property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the procedure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProcedure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JavaScriptProcedure }
     * 
     * 
     */
    public List<JavaScriptProcedure> getProcedure() {
        // Lazily created; null and empty are indistinguishable to callers.
        if (procedure == null) {
            procedure = new ArrayList<JavaScriptProcedure>();
        }
        return this.procedure;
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
     * Gets the value of the platformVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlatformVersion() {
        return platformVersion;
    }

    /**
     * Sets the value of the platformVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }

}
