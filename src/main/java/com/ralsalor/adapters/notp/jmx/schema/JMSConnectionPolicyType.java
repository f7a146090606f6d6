package com.ralsalor.adapters.notp.jmx.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JMS connection policy schema.
 * 
 * In addition to the specific JMS connection and procedure definition, the generic connection and procedure parameters are inherited
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JMSConnectionPolicyType", propOrder = {
    "namingConnection",
    "jmsConnection"
})
public class JMSConnectionPolicyType extends BackendConnectionPolicy{
    // Optional element with no required flag, so it stays null when the policy omits it; callers
    // must check before reading the naming settings.
    protected JMSConnectionPolicyType.NamingConnection namingConnection;
    // Required in the schema, but unmarshalling does not enforce this unless validation is
    // enabled, so the field can still be null.
    @XmlElement(required = true)
    protected JMSConnectionPolicyType.JmsConnection jmsConnection;
    // The attributes below are optional in XML; the getters substitute defaults when they are
    // absent, so the raw fields hold null for "not specified".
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
    // Held as a Boolean rather than boolean so that "absent" (null) can be told apart from an
    // explicit false.
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    /**
     * Gets the value of the namingConnection property.
     * 
     * @return
     *     possible object is
     *     {@link JMSConnectionPolicyType.NamingConnection }
     *     
     */
    public JMSConnectionPolicyType.NamingConnection getNamingConnection() {
        return namingConnection;
    }

    /**
     * Sets the value of the namingConnection property.
     * 
     * @param value
     *     allowed object is
     *     {@link JMSConnectionPolicyType.NamingConnection }
     *     
     */
    public void setNamingConnection(JMSConnectionPolicyType.NamingConnection value) {
        this.namingConnection = value;
    }

    /**
     * Gets the value of the jmsConnection property.
     * 
     * @return
     *     possible object is
     *     {@link JMSConnectionPolicyType.JmsConnection }
     *     
     */
    public JMSConnectionPolicyType.JmsConnection getJmsConnection() {
        return jmsConnection;
    }

    /**
     * Sets the value of the jmsConnection property.
     * 
     * @param value
     *     allowed object is
     *     {@link JMSConnectionPolicyType.JmsConnection }
     *     
     */
    public void setJmsConnection(JMSConnectionPolicyType.JmsConnection value) {
        this.jmsConnection = value;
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
        // A null field means the attribute was omitted, so the built-in JMS processor class name
        // is returned; an empty string is not null and is returned as is.
        if (processorClass == null) {
            return "com.ralsalor.adapters.jms.JMSConnectionPolicyProcessor";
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
        // Falls back to the built-in JMS extractor class when the attribute is absent.
        if (extractorClass == null) {
            return "com.ralsalor.adapters.jms.JMSMessageExtractor";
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
        // Falls back to the JavaScript invoker when the attribute is absent.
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
		// Shares its default class with the procedure invoker, so both resolve to the same invoker
		// unless one is set explicitly.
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
        // The default extractor name for this policy type is "jms".
        if (extractorName == null) {
            return "jms";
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
        // Absent means true: connect-as-user is on unless the policy sets it to false. Unboxing is
        // safe here because null is handled first.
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
        // Passing null restores the default of true from the getter above.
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
     *       &lt;attribute name="connectionFactory" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="user" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="password" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class JmsConnection {

        /**
         * The connection factory is required by the schema; user and password are optional and
         * stay null when omitted.
         */
        @XmlAttribute(name = "connectionFactory", required = true)
        protected String connectionFactory;
        @XmlAttribute(name = "user")
        protected String user;
        @XmlAttribute(name = "password")
        protected String password;

        /**
         * Gets the value of the connectionFactory property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getConnectionFactory() {
            return connectionFactory;
        }

        /**
         * Sets the value of the connectionFactory property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setConnectionFactory(String value) {
            this.connectionFactory = value;
        }

        /**
         * Gets the value of the user property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUser() {
            return user;
        }

        /**
         * Sets the value of the user property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUser(String value) {
            this.user = value;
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
     *       &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="initialContextFactory" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="user" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="password" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class NamingConnection {

        /**
         * Both url and initialContextFactory are required by the schema; credentials are optional.
         */
        @XmlAttribute(name = "url", required = true)
        protected String url;
        @XmlAttribute(name = "initialContextFactory", required = true)
        protected String initialContextFactory;
        @XmlAttribute(name = "user")
        protected String user;
        @XmlAttribute(name = "password")
        protected String password;

        /**
         * Gets the value of the url property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUrl() {
            return url;
        }

        /**
         * Sets the value of the url property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUrl(String value) {
            this.url = value;
        }

        /**
         * Gets the value of the initialContextFactory property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInitialContextFactory() {
            return initialContextFactory;
        }

        /**
         * Sets the value of the initialContextFactory property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInitialContextFactory(String value) {
            this.initialContextFactory = value;
        }

        /**
         * Gets the value of the user property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUser() {
            return user;
        }

        /**
         * Sets the value of the user property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUser(String value) {
            this.user = value;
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

    }

}
