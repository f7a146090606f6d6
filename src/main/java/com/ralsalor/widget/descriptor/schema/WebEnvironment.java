package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebEnvironment")
@XmlSeeAlso({
    AppDescriptor.MobileWebApp.class,
    AppDescriptor.DesktopBrowser.class
})
public class WebEnvironment
    extends EnvironmentDescriptor
{

    // Null when the attribute is absent; the getter then reports NO_USE, but the field stays null
    // on output.
    @XmlAttribute(name = "cacheManifest")
    protected CacheManifestMode cacheManifest;

    /**
     * Gets the value of the cacheManifest property.
     * 
     * @return
     *     possible object is
     *     {@link CacheManifestMode }
     *     
     */
    public CacheManifestMode getCacheManifest() {
        // Absent attribute defaults to NO_USE.
        if (this.cacheManifest == null) {
            return CacheManifestMode.NO_USE;
        } else {
            return cacheManifest;
        }
    }

    /**
     * Sets the value of the cacheManifest property.
     * 
     * @param value
     *     allowed object is
     *     {@link CacheManifestMode }
     *     
     */
    public void setCacheManifest(CacheManifestMode value) {
        this.cacheManifest = value;
    }

}
