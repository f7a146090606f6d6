package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Build settings file descriptor
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuildSettingsDescriptor", propOrder = {
    
})
public class BuildSettingsDescriptor {

    // Field access with no @XmlElement makes each field an optional child element named exactly as
    // the field. Renaming a field changes the element name files must use, so existing files would
    // stop binding that section. The empty propOrder lets sections appear in any order.
    protected OptimizationType common;
    protected OptimizationType air;
    protected OptimizationType android;
    protected OptimizationType blackberry;
    // blackberry and blackberry10 are separate sections; a file that sets only one leaves the
    // other null.
    protected OptimizationType blackberry10;
    protected OptimizationType desktopBrowser;
    // ipad and iphone are independent fields; nothing here copies one into the other when only one
    // is present.
    protected OptimizationType ipad;
    protected OptimizationType iphone;
    protected OptimizationType mobileWebApp;
    protected OptimizationType windows8;
    protected OptimizationType windowsPhone8;
    // This all-lower-case spelling is the element name files must use; it differs in case from
    // windowsPhone8 and must not be normalized.
    protected OptimizationType windowsphoneuniversal;

    /**
     * Gets the value of the common property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getCommon() {
        // Null when the file has no common section. Unlike getIncludes, no default is substituted
        // here, so callers must handle null for this and every platform getter.
        return common;
    }

    /**
     * Sets the value of the common property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setCommon(OptimizationType value) {
        // Passing null drops the section from marshalled output rather than writing an empty
        // element.
        this.common = value;
    }

    /**
     * Gets the value of the air property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getAir() {
        return air;
    }

    /**
     * Sets the value of the air property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setAir(OptimizationType value) {
        this.air = value;
    }

    /**
     * Gets the value of the android property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getAndroid() {
        return android;
    }

    /**
     * Sets the value of the android property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setAndroid(OptimizationType value) {
        this.android = value;
    }

    /**
     * Gets the value of the blackberry property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getBlackberry() {
        return blackberry;
    }

    /**
     * Sets the value of the blackberry property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setBlackberry(OptimizationType value) {
        this.blackberry = value;
    }

    /**
     * Gets the value of the blackberry10 property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getBlackberry10() {
        return blackberry10;
    }

    /**
     * Sets the value of the blackberry10 property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setBlackberry10(OptimizationType value) {
        this.blackberry10 = value;
    }

    /**
     * Gets the value of the desktopBrowser property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getDesktopBrowser() {
        // The element must be spelled desktopBrowser in this camel case; an all-lower-case element
        // in a file would not bind.
        return desktopBrowser;
    }

    /**
     * Sets the value of the desktopBrowser property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setDesktopBrowser(OptimizationType value) {
        this.desktopBrowser = value;
    }

    /**
     * Gets the value of the ipad property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getIpad() {
        return ipad;
    }

    /**
     * Sets the value of the ipad property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setIpad(OptimizationType value) {
        this.ipad = value;
    }

    /**
     * Gets the value of the iphone property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getIphone() {
        return iphone;
    }

    /**
     * Sets the value of the iphone property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setIphone(OptimizationType value) {
        this.iphone = value;
    }

    /**
     * Gets the value of the mobileWebApp property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getMobileWebApp() {
        return mobileWebApp;
    }

    /**
     * Sets the value of the mobileWebApp property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setMobileWebApp(OptimizationType value) {
        this.mobileWebApp = value;
    }

    /**
     * Gets the value of the windows8 property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getWindows8() {
        return windows8;
    }

    /**
     * Sets the value of the windows8 property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setWindows8(OptimizationType value) {
        this.windows8 = value;
    }

    /**
     * Gets the value of the windowsPhone8 property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getWindowsPhone8() {
        return windowsPhone8;
    }

    /**
     * Sets the value of the windowsPhone8 property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setWindowsPhone8(OptimizationType value) {
        this.windowsPhone8 = value;
    }

    /**
     * Gets the value of the windowsphoneuniversal property.
     * 
     * @return
     *     possible object is
     *     {@link OptimizationType }
     *     
     */
    public OptimizationType getWindowsphoneuniversal() {
        // The bean property name follows the lower-case field, so it is windowsphoneuniversal, not
        // windowsPhoneUniversal.
        return windowsphoneuniversal;
    }

    /**
     * Sets the value of the windowsphoneuniversal property.
     * 
     * @param value
     *     allowed object is
     *     {@link OptimizationType }
     *     
     */
    public void setWindowsphoneuniversal(OptimizationType value) {
        this.windowsphoneuniversal = value;
    }

}
