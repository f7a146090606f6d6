package com.ralsalor.adapters.nwgateway.schema;

import com.ralsalor.adapters.http.schema.AuthenticationScheme;
import com.ralsalor.adapters.http.schema.BasicAuthentication;
import com.ralsalor.adapters.http.schema.DigestAuthentication;
import com.ralsalor.adapters.http.schema.NTLMAuthentication;
import com.ralsalor.adapters.http.schema.SPNEGOAuthentication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NWHttpAuthenticationType", propOrder = {
    "basicOrDigestOrNtlm",
    "serverIdentity"
})
public class NWHttpAuthenticationType {

    // The element name chooses the concrete type of each entry, so the list can mix schemes in
    // document order.
    @XmlElements({
        @XmlElement(name = "basic", type = BasicAuthentication.class),
        @XmlElement(name = "digest", type = DigestAuthentication.class),
        @XmlElement(name = "ntlm", type = NTLMAuthentication.class),
        @XmlElement(name = "spnego", type = SPNEGOAuthentication.class)
    })
    protected List<AuthenticationScheme> basicOrDigestOrNtlm;
    // Stays null when the document has no serverIdentity element.
    protected NWServerIdentityType serverIdentity;

    /**
     * Gets the value of the basicOrDigestOrNtlm property.
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBasicOrDigestOrNtlm().add(newItem);
     * </pre>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link BasicAuthentication }
     * {@link DigestAuthentication }
     * {@link NTLMAuthentication }
     * {@link SPNEGOAuthentication }
     */
    public List<AuthenticationScheme> getBasicOrDigestOrNtlm() {
        // Creates the list on first access, so this never returns null and callers add entries
        // directly; there is no setter.
        if (basicOrDigestOrNtlm == null) {
            basicOrDigestOrNtlm = new ArrayList<AuthenticationScheme>();
        }
        return this.basicOrDigestOrNtlm;
    }

    /**
     * Gets the value of the serverIdentity property.
     *
     * @return possible object is
     * {@link NWServerIdentityType }
     */
    public NWServerIdentityType getServerIdentity() {
        return serverIdentity;
    }

    /**
     * Sets the value of the serverIdentity property.
     *
     * @param value allowed object is
     *              {@link NWServerIdentityType }
     */
    public void setServerIdentity(NWServerIdentityType value) {
        this.serverIdentity = value;
    }

}
