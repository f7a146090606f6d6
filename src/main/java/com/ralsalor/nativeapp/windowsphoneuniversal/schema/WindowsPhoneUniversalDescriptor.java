package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for WindowsPhoneUniversalDescriptor complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 &lt;complexType name="WindowsPhoneUniversalDescriptor">
 &lt;complexContent>
 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 &lt;all>
 &lt;element name="displayName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 &lt;element ref="{http://www.ralsalor.com/native-windowsphoneuniversal-descriptor}pushSender" minOccurs="0"/>
 &lt;element name="userIdentityRealms" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 &lt;element ref="{}tags" minOccurs="0"/>
 &lt;element name="targetCategory" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 &lt;element name="packageName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 &lt;/all>
 &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 &lt;attribute name="securityTest" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="platformVersion" type="{http://www.w3.org/2001/XMLSchema}token" />
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WindowsPhoneUniversalDescriptor", propOrder = {})
public class WindowsPhoneUniversalDescriptor {

    // The required flag affects schema generation only. A null displayName is simply omitted when
    // marshalling.
    @XmlElement(required = true)
    protected String displayName;
    @XmlElement(required = true)
    protected String description;
    // The schema references a global pushSender element in this namespace. It is optional, so null
    // means no push configuration.
    protected PushSender pushSender;
    protected String userIdentityRealms;
    // The schema refers to tags with no namespace, while package-info qualifies elements with the
    // descriptor namespace. The empty namespace below keeps tags unqualified.
    @XmlElement(namespace = "")
    protected Tags tags;
    protected String targetCategory;
    // packageName is optional, so null means absent.
    protected String packageName;
    // CollapsedStringAdapter trims and collapses internal whitespace runs. For example, " 1.0
    // beta " becomes "1.0 beta".
    @XmlAttribute(name = "version", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String version;
    // This attribute is optional, so it stays null when absent.
    @XmlAttribute(name = "securityTest")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String securityTest;
    // The id is normalized but not trimmed, so "abc " and "abc" stay distinct.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String id;
    // This is an optional token and is collapsed like version.
    @XmlAttribute(name = "platformVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String platformVersion;

    /**
     * Gets the value of the displayName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the pushSender property.
     * 
     * @return possible object is {@link PushSender }
     * 
     */
    public PushSender getPushSender() {
        return pushSender;
    }

    /**
     * Sets the value of the pushSender property.
     * 
     * @param value
     *                allowed object is {@link PushSender }
     * 
     */
    public void setPushSender(PushSender value) {
        this.pushSender = value;
    }

    /**
     * Gets the value of the userIdentityRealms property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserIdentityRealms() {
        return userIdentityRealms;
    }

    /**
     * Sets the value of the userIdentityRealms property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setUserIdentityRealms(String value) {
        this.userIdentityRealms = value;
    }

    /**
     * Gets the value of the tags property.
     * 
     * @return possible object is {@link Tags }
     * 
     */
    public Tags getTags() {
        return tags;
    }

    /**
     * Sets the value of the tags property.
     * 
     * @param value
     *                allowed object is {@link Tags }
     * 
     */
    public void setTags(Tags value) {
        this.tags = value;
    }

    /**
     * Gets the value of the targetCategory property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargetCategory() {
        return targetCategory;
    }

    /**
     * Sets the value of the targetCategory property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setTargetCategory(String value) {
        this.targetCategory = value;
    }

    // This field has no @XmlElement, so FIELD access binds it under the element name
    // "packageName".
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the securityTest property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSecurityTest() {
        return securityTest;
    }

    /**
     * Sets the value of the securityTest property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setSecurityTest(String value) {
        this.securityTest = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the platformVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPlatformVersion() {
        return platformVersion;
    }

    /**
     * Sets the value of the platformVersion property.
     * 
     * @param value
     *                allowed object is {@link String }
     * 
     */
    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }

}
