package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for pushSender complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 &lt;complexType name="pushSender">
 &lt;complexContent>
 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 &lt;attribute name="packageSID" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="clientSecret" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pushSender")
public class PushSender {

    /**
     * Unlike the windowsphone8 variant, there is no nested element here. Credentials are flat
     * required attributes of pushSender.
     */
    @XmlAttribute(name = "packageSID", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String packageSID;
    /**
     * The secret is held as plain text. Line-break and tab characters are normalized to spaces on
     * read.
     */
    @XmlAttribute(name = "clientSecret", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String clientSecret;

    /**
     * Gets the value of the packageSID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPackageSID() {
        return packageSID;
    }

    /**
     * Sets the value of the packageSID property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setPackageSID(String value) {
        this.packageSID = value;
    }

    /**
     * Gets the value of the clientSecret property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Sets the value of the clientSecret property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setClientSecret(String value) {
        this.clientSecret = value;
    }

}
