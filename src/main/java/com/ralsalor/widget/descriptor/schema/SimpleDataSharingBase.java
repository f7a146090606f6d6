package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Absent boolean attributes stay null and read as false through the getters; sharedCookies is
 * required and has line breaks and tabs normalised to spaces.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "simpleDataSharingBase")
@XmlSeeAlso({
    AppDescriptor.Android.SimpleDataSharing.class,
    IOSEnvironmentDescriptor.SimpleDataSharing.class
})
public class SimpleDataSharingBase {

    @XmlAttribute(name = "simpleDataSharingEnabled")
    protected Boolean simpleDataSharingEnabled;
    @XmlAttribute(name = "credentialSharingEnabled")
    protected Boolean credentialSharingEnabled;
    @XmlAttribute(name = "sharedCookies", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String sharedCookies;
    @XmlAttribute(name = "userCertSharingEnabled")
    protected Boolean userCertSharingEnabled;

    /**
     * Gets the value of the simpleDataSharingEnabled property.
     * 
     *     
     */
    public boolean isSimpleDataSharingEnabled() {
        // Null means the attribute was not given, which counts as disabled.
        if (this.simpleDataSharingEnabled == null) {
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
        // Passing null restores the default of false without writing the attribute.
        this.simpleDataSharingEnabled = value;
    }

    /**
     * Gets the value of the credentialSharingEnabled property.
     * 
     *     
     */
    public boolean isCredentialSharingEnabled() {
        // Null means the attribute was not given, which counts as disabled.
        if (this.credentialSharingEnabled == null) {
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
     *     
     */
    public boolean isUserCertSharingEnabled() {
        // Null means the attribute was not given, which counts as disabled.
        if (this.userCertSharingEnabled == null) {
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
