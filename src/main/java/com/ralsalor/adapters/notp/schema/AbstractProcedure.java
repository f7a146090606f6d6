package com.ralsalor.adapters.notp.schema;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Common definition of a procedure (retrieve or update
 *             procedure)
 *         
 * 
 * <p>Java class for AbstractProcedure complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AbstractProcedure">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="accessControl" type="{http://www.ibm.com/mfp/integration}AccessControlType" minOccurs="0"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element name="parameter" type="{http://www.ibm.com/mfp/integration}ParameterType" minOccurs="0"/>
 *           &lt;element name="userIdParameter" type="{http://www.ibm.com/mfp/integration}UserIdParameterType" minOccurs="0"/>
 *         &lt;/choice>
 *         &lt;element name="implementation" type="{http://www.ibm.com/mfp/integration}ProcedureImplementationType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.ibm.com/mfp/integration}ProcedureName" />
 *       &lt;attribute name="visibility" type="{http://www.ibm.com/mfp/integration}ProcedureVisibility" default="public" />
 *       &lt;attribute name="connectAs" type="{http://www.ibm.com/mfp/integration}ConnectionType" default="server" />
 *       &lt;attribute name="requestTimeoutInSeconds" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" default="30" />
 *       &lt;attribute name="audit" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractProcedure", propOrder = {
    "displayName",
    "description",
    "accessControl",
    "parameterOrUserIdParameter",
    "implementation"
})
@XmlSeeAlso({
    // XmlSeeAlso makes JAXB load these subclasses along with this class, so an xsi:type naming
    // either one can be unmarshalled into the right Java type; a new procedure subclass must be
    // added here too.
    UpdateProcedureType.class,
    RetrieveProcedureType.class
})
public class AbstractProcedure {

    protected String displayName;
    protected String description;
    protected AccessControlType accessControl;
    // One list holds both element kinds in document order. Each item is marshalled as "parameter"
    // or "userIdParameter" according to its runtime class, so the list is typed ParameterType and
    // UserIdParameterType must stay assignable to it.
    @XmlElements({
        @XmlElement(name = "parameter", type = ParameterType.class),
        @XmlElement(name = "userIdParameter", type = UserIdParameterType.class)
    })
    protected List<ParameterType> parameterOrUserIdParameter;
    // required only affects schema generation and marshalling checks; unmarshalling a document
    // without this element still leaves the field null, so callers should not assume it is set.
    @XmlElement(required = true)
    protected ProcedureImplementationType implementation;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "visibility")
    protected ProcedureVisibility visibility;
    @XmlAttribute(name = "connectAs")
    protected ConnectionType connectAs;
    // The field stays null when the attribute is absent, which lets marshalling omit it. The
    // getter supplies the schema default of 30 instead of storing it.
    @XmlAttribute(name = "requestTimeoutInSeconds")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger requestTimeoutInSeconds;
    @XmlAttribute(name = "audit")
    protected Boolean audit;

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
     * Gets the value of the accessControl property.
     * 
     * @return
     *     possible object is
     *     {@link AccessControlType }
     *     
     */
    public AccessControlType getAccessControl() {
        return accessControl;
    }

    /**
     * Sets the value of the accessControl property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccessControlType }
     *     
     */
    public void setAccessControl(AccessControlType value) {
        this.accessControl = value;
    }

    /**
     * Gets the value of the parameterOrUserIdParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterOrUserIdParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterOrUserIdParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterType }
     * {@link UserIdParameterType }
     * 
     * 
     */
    public List<ParameterType> getParameterOrUserIdParameter() {
        // Created on first access so an absent list and an empty list look the same to callers;
        // marshalling a procedure that never touched this getter writes no parameter elements.
        if (parameterOrUserIdParameter == null) {
            parameterOrUserIdParameter = new ArrayList<ParameterType>();
        }
        return this.parameterOrUserIdParameter;
    }

    /**
     * Gets the value of the implementation property.
     * 
     * @return
     *     possible object is
     *     {@link ProcedureImplementationType }
     *     
     */
    public ProcedureImplementationType getImplementation() {
        return implementation;
    }

    /**
     * Sets the value of the implementation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcedureImplementationType }
     *     
     */
    public void setImplementation(ProcedureImplementationType value) {
        this.implementation = value;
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
     * Gets the value of the visibility property.
     * 
     * @return
     *     possible object is
     *     {@link ProcedureVisibility }
     *     
     */
    public ProcedureVisibility getVisibility() {
        // Null means the attribute was absent; the schema default "public" is returned here, but
        // the field stays null so a round trip does not add the attribute.
        if (visibility == null) {
            return ProcedureVisibility.PUBLIC;
        } else {
            return visibility;
        }
    }

    /**
     * Sets the value of the visibility property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcedureVisibility }
     *     
     */
    public void setVisibility(ProcedureVisibility value) {
        this.visibility = value;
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
        // Same pattern as visibility: an absent attribute reads as SERVER while the stored value
        // stays null.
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
     * Gets the value of the requestTimeoutInSeconds property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRequestTimeoutInSeconds() {
        if (requestTimeoutInSeconds == null) {
            // A new BigInteger is built on each call when unset, so callers always get a value
            // equal to 30, never null.
            return new BigInteger("30");
        } else {
            return requestTimeoutInSeconds;
        }
    }

    /**
     * Sets the value of the requestTimeoutInSeconds property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRequestTimeoutInSeconds(BigInteger value) {
        this.requestTimeoutInSeconds = value;
    }

    /**
     * Gets the value of the audit property.
     * 
     */
    public boolean isAudit() {
        // Unboxing a null Boolean would throw, so an absent attribute is mapped to the schema
        // default false here.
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

}
