package com.ralsalor.adapters.notp.ldap.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * LDAP connection policy schema.
 * 
 * In addition to the specific LDAP connection definition, the generic connection parameters are inherited.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LDAPConnectionPolicy", propOrder = {"host", "port", "protocol", "authentication", "factoryName"
})
public class LDAPConnectionPolicy extends BackendConnectionPolicy{
    @XmlElement(required = true)
    protected String host;
    // A primitive int, so an omitted port element reads as 0 rather than null; zero can mean "not
    // given".
    protected int port;
    // Protocol, authentication and factoryName are optional and stay null when omitted; no
    // defaults are applied.
    protected String protocol;
    protected LDAPConnectionPolicy.Authentication authentication;
    protected String factoryName;
    // The attributes below fall back in their getters to LDAP defaults when they are absent.
    @XmlAttribute(name = "processorClass")
    protected String processorClass;
    @XmlAttribute(name = "extractorClass")
    protected String extractorClass;
    @XmlAttribute(name = "procedureInvokerClass")
    protected String procedureInvokerClass;
    @XmlAttribute(name = "eventHandlerInvokerClass")
    protected String eventHandlerInvokerClass;
    @XmlAttribute(name = "extractorName")
    protected String extractorName;
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    /**
     * The LDAP host.
     * 
     * Gets the value of the host property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the value of the host property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHost(String value) {
        this.host = value;
    }

    /**
     * The LDAP host port.
     * 
     * Gets the value of the port property.
     * 
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     */
    public void setPort(int value) {
        this.port = value;
    }

    /**
     * The LDAP protocol.
     * 
     * Gets the value of the protocol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Gets the value of the authentication property.
     * 
     * @return
     *     possible object is
     *     {@link LDAPConnectionPolicy.Authentication }
     *     
     */
    public LDAPConnectionPolicy.Authentication getAuthentication() {
        return authentication;
    }

    /**
     * Sets the value of the authentication property.
     * 
     * @param value
     *     allowed object is
     *     {@link LDAPConnectionPolicy.Authentication }
     *     
     */
    public void setAuthentication(LDAPConnectionPolicy.Authentication value) {
        this.authentication = value;
    }

    /**
     * Gets the value of the factoryName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFactoryName() {
        return factoryName;
    }

    /**
     * Sets the value of the factoryName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFactoryName(String value) {
        this.factoryName = value;
    }

    /**
     * Gets the value of the processorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessorClass() {
        if (processorClass == null) {
            // Default processor class used when the attribute is absent.
            return "com.ralsalor.adapters.ldap.LDAPConnectionPolicyProcessor";
        } else {
            return processorClass;
        }
    }

    /**
     * Sets the value of the processorClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessorClass(String value) {
        this.processorClass = value;
    }

    /**
     * Gets the value of the extractorClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtractorClass() {
        // Default extractor class used when the attribute is absent.
        if (extractorClass == null) {
            return "com.ralsalor.adapters.ldap.LDAPExtractor";
        } else {
            return extractorClass;
        }
    }

    /**
     * Sets the value of the extractorClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtractorClass(String value) {
        this.extractorClass = value;
    }

    /**
     * Gets the value of the procedureInvokerClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcedureInvokerClass() {
        if (procedureInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return procedureInvokerClass;
        }
    }

    /**
     * Sets the value of the procedureInvokerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcedureInvokerClass(String value) {
        this.procedureInvokerClass = value;
    }

    /**
     * Gets the value of the eventHandlerInvokerClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getEventHandlerInvokerClass() {
        // Shares its default class with the procedure invoker.
        if (eventHandlerInvokerClass == null) {
            return "com.ralsalor.integration.js.JavaScriptProcedureInvoker";
        } else {
            return eventHandlerInvokerClass;
        }
	}

    /**
     * Sets the value of the eventHandlerInvokerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setEventHandlerInvokerClass(String value) {
		this.eventHandlerInvokerClass = value;
	}

    /**
     * Gets the value of the extractorName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtractorName() {
        if (extractorName == null) {
            // The default extractor name for this policy type is "ldap".
            return "ldap";
        } else {
            return extractorName;
        }
    }

    /**
     * Sets the value of the extractorName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtractorName(String value) {
        this.extractorName = value;
    }

    /**
     * Gets the value of the supportsConnectAsUser property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    @Override
    public boolean isSupportsConnectAsUser() {
        // Absent means true; only an explicit false turns connect-as-user off.
        if (supportsConnectAsUser == null) {
            return true;
        } else {
            return supportsConnectAsUser;
        }
    }

    /**
     * Sets the value of the supportsConnectAsUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSupportsConnectAsUser(Boolean value) {
        this.supportsConnectAsUser = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="userDN" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *       &lt;attribute name="type" use="required" type="{http://www.ibm.com/mfp/integration/ldap}AuthenticationType" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"userDN", "password"
    })
    public static class Authentication {

        // userDN and password are optional elements and are null when omitted, whatever the type
        // says.
        protected String userDN;
        protected String password;
        // The authentication type is required; its allowed values come from AuthenticationType.
        @XmlAttribute(name = "type", required = true)
        protected AuthenticationType type;

        /**
         * Gets the value of the userDN property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUserDN() {
            return userDN;
        }

        /**
         * Sets the value of the userDN property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUserDN(String value) {
            this.userDN = value;
        }

        /**
         * Gets the value of the password property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPassword() {
            return password;
        }

        /**
         * Sets the value of the password property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPassword(String value) {
            this.password = value;
        }

        /**
         * Gets the value of the type property.
         * 
         * @return
         *     possible object is
         *     {@link AuthenticationType }
         *     
         */
        public AuthenticationType getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         * 
         * @param value
         *     allowed object is
         *     {@link AuthenticationType }
         *     
         */
        public void setType(AuthenticationType value) {
            this.type = value;
        }

    }

}
