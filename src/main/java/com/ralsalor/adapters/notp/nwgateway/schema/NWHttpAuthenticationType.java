package com.ralsalor.adapters.notp.nwgateway.schema;

import com.ralsalor.adapters.notp.http.schema.AuthenticationScheme;
import com.ralsalor.adapters.notp.http.schema.BasicAuthentication;
import com.ralsalor.adapters.notp.http.schema.DigestAuthentication;
import com.ralsalor.adapters.notp.http.schema.NTLMAuthentication;
import com.ralsalor.adapters.notp.http.schema.SPNEGOAuthentication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NWHttpAuthenticationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NWHttpAuthenticationType", propOrder = {
    "basicOrDigestOrNtlm",
    "serverIdentity"
})
public class NWHttpAuthenticationType {

    // Each child is mapped to a concrete scheme by element name. The list keeps document order,
    // and duplicates are allowed.
    @XmlElements({
        @XmlElement(name = "basic", type = BasicAuthentication.class),
        @XmlElement(name = "digest", type = DigestAuthentication.class),
        @XmlElement(name = "ntlm", type = NTLMAuthentication.class),
        @XmlElement(name = "spnego", type = SPNEGOAuthentication.class)
    })
    protected List<AuthenticationScheme> basicOrDigestOrNtlm;
    // Optional; null when no serverIdentity element is given.
    protected NWServerIdentityType serverIdentity;

    /**
     * Gets the value of the basicOrDigestOrNtlm property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the basicOrDigestOrNtlm property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBasicOrDigestOrNtlm().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BasicAuthentication } {@link DigestAuthentication } {@link NTLMAuthentication } {@link SPNEGOAuthentication }
     *
     *
     */
    public List<AuthenticationScheme> getBasicOrDigestOrNtlm() {
        // Lazily created, so callers never get null; an empty list means no schemes were
        // configured.
        if (basicOrDigestOrNtlm == null) {
            basicOrDigestOrNtlm = new ArrayList<AuthenticationScheme>();
        }
        return this.basicOrDigestOrNtlm;
    }

    /**
     * Gets the value of the serverIdentity property.
     *
     * @return possible object is {@link NWServerIdentityType }
     *
     */
    public NWServerIdentityType getServerIdentity() {
        return serverIdentity;
    }

    /**
     * Sets the value of the serverIdentity property.
     *
     * @param value allowed object is {@link NWServerIdentityType }
     *
     */
    public void setServerIdentity(NWServerIdentityType value) {
        this.serverIdentity = value;
    }

}
