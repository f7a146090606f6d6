package com.ralsalor.shell.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for simpleDataSharingBase complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 &lt;complexType name="simpleDataSharingBase">
 &lt;complexContent>
 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 &lt;attribute name="simpleDataSharingEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 &lt;attribute name="credentialSharingEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 &lt;attribute name="sharedCookies" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="userCertSharingEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "simpleDataSharingBase")
@XmlSeeAlso({
    // @XmlSeeAlso lets the JAXB context know these subclasses when only the base class is bound.
    IOSEnvironmentDescriptor.SimpleDataSharing.class,
    AndroidEnvironmentDescriptor.SimpleDataSharing.class
})
public class SimpleDataSharingBase {

    // Boxed Boolean distinguishes an absent attribute (null) from false. The getter collapses both
    // to false.
    @XmlAttribute(name = "simpleDataSharingEnabled")
    protected Boolean simpleDataSharingEnabled;
    @XmlAttribute(name = "credentialSharingEnabled")
    protected Boolean credentialSharingEnabled;
    // This attribute is required by the schema, yet a null value is only omitted on output and not
    // rejected.
    @XmlAttribute(name = "sharedCookies", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String sharedCookies;
    @XmlAttribute(name = "userCertSharingEnabled")
    protected Boolean userCertSharingEnabled;

    /**
     * Gets the value of the simpleDataSharingEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isSimpleDataSharingEnabled() {
        // An absent attribute defaults to false. Callers cannot tell absent from an explicit false
        // through this getter.
        if (simpleDataSharingEnabled == null) {
            return false;
        } else {
            return simpleDataSharingEnabled;
        }
    }

    /**
     * Sets the value of the simpleDataSharingEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSimpleDataSharingEnabled(Boolean value) {
        this.simpleDataSharingEnabled = value;
    }

    /**
     * Gets the value of the credentialSharingEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isCredentialSharingEnabled() {
        // Null is read as false, the same as explicitly disabled.
        if (credentialSharingEnabled == null) {
            return false;
        } else {
            return credentialSharingEnabled;
        }
    }

    /**
     * Sets the value of the credentialSharingEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCredentialSharingEnabled(Boolean value) {
        this.credentialSharingEnabled = value;
    }

    /**
     * Gets the value of the sharedCookies property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSharedCookies() {
        return sharedCookies;
    }

    /**
     * Sets the value of the sharedCookies property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSharedCookies(String value) {
        this.sharedCookies = value;
    }

    /**
     * Gets the value of the userCertSharingEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isUserCertSharingEnabled() {
        // Null is read as false. Setting null again makes the attribute disappear from the
        // marshalled XML.
        if (userCertSharingEnabled == null) {
            return false;
        } else {
            return userCertSharingEnabled;
        }
    }

    /**
     * Sets the value of the userCertSharingEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUserCertSharingEnabled(Boolean value) {
        this.userCertSharingEnabled = value;
    }

}
