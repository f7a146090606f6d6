package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UserIdParameterType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UserIdParameterType">
 *   &lt;complexContent>
 *     &lt;extension base="ParameterType">
 *       &lt;attribute name="source" use="required" type="UserIdParameterSource" />
 *       &lt;attribute name="authenticationProperty" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserIdParameterType")
public class UserIdParameterType
    extends ParameterType
{

    /**
     * The source attribute is required by the schema but may still be null after unvalidated
     * unmarshalling. Inherited name, mapping and optional come from ParameterType.
     */
    @XmlAttribute(name = "source", required = true)
    protected UserIdParameterSource source;
    /**
     * Nothing in this class ties this attribute to a particular source value. It is simply null
     * when absent.
     */
    @XmlAttribute(name = "authenticationProperty")
    protected String authenticationProperty;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link UserIdParameterSource }
     *     
     */
    public UserIdParameterSource getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link UserIdParameterSource }
     *     
     */
    public void setSource(UserIdParameterSource value) {
        this.source = value;
    }

    /**
     * Gets the value of the authenticationProperty property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthenticationProperty() {
        return authenticationProperty;
    }

    /**
     * Sets the value of the authenticationProperty property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthenticationProperty(String value) {
        this.authenticationProperty = value;
    }

}
