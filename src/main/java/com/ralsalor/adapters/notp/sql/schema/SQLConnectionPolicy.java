package com.ralsalor.adapters.notp.sql.schema;

import com.ralsalor.adapters.notp.schema.BackendConnectionPolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SQLConnectionPolicy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SQLConnectionPolicy">
 *   &lt;complexContent>
 *     &lt;extension base="BackendConnectionPolicy">
 *       &lt;sequence>
 *         &lt;element name="dataSourceJNDIName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dataSourceDefinition" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="driverClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="processorClass" type="{http://www.w3.org/2001/XMLSchema}string" default="com.ralsalor.adapters.sql.SQLConnectionPolicyProcessor" />
 *       &lt;attribute name="extractorClass" type="{http://www.w3.org/2001/XMLSchema}string" default="com.ralsalor.adapters.sql.SQLExtractor" />
 *       &lt;attribute name="procedureInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" default="com.ralsalor.integration.js.JavaScriptProcedureInvoker" />
 *       &lt;attribute name="eventHandlerInvokerClass" type="{http://www.w3.org/2001/XMLSchema}string" default="com.ralsalor.integration.js.JavaScriptProcedureInvoker" />
 *       &lt;attribute name="extractorName" type="{http://www.w3.org/2001/XMLSchema}string" default="sql" />
 *       &lt;attribute name="supportsConnectAsUser" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SQLConnectionPolicy", propOrder = {
    "dataSourceJNDIName",
    "dataSourceDefinition"
})
public class SQLConnectionPolicy
    extends BackendConnectionPolicy
{

    // Both elements are optional in the schema, and nothing here enforces that exactly one of the
    // JNDI name or the inline definition is given. Either may be null.
    protected String dataSourceJNDIName;
    protected DataSourceDefinition dataSourceDefinition;
    // These String attributes keep null when absent, so marshalling omits them. Their getters
    // substitute the schema defaults.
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
    // A Boolean keeps "absent" apart from false. isSupportsConnectAsUser still reports false in
    // both cases.
    @XmlAttribute(name = "supportsConnectAsUser")
    protected Boolean supportsConnectAsUser;

    /**
     * Gets the value of the dataSourceJNDIName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataSourceJNDIName() {
        return dataSourceJNDIName;
    }

    /**
     * Sets the value of the dataSourceJNDIName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataSourceJNDIName(String value) {
        this.dataSourceJNDIName = value;
    }

    /**
     * Gets the value of the dataSourceDefinition property.
     * 
     * @return
     *     possible object is
     *     {@link DataSourceDefinition }
     *     
     */
    public DataSourceDefinition getDataSourceDefinition() {
        return dataSourceDefinition;
    }

    /**
     * Sets the value of the dataSourceDefinition property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataSourceDefinition }
     *     
     */
    public void setDataSourceDefinition(DataSourceDefinition value) {
        this.dataSourceDefinition = value;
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
        // A null field yields the schema default class name, so setProcessorClass(null) restores
        // the default instead of producing null.
        if (processorClass == null) {
            return "com.ralsalor.adapters.sql.SQLConnectionPolicyProcessor";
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
        // When the attribute is absent, the default extractor class name from the schema is
        // returned.
        if (extractorClass == null) {
            return "com.ralsalor.adapters.sql.SQLExtractor";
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
        // The procedure and event handler invokers share the same default class name, but each can
        // be overridden independently.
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
        // The default extractor name "sql" applies whenever the attribute is absent or has been
        // set to null.
        if (extractorName == null) {
            return "sql";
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
    public boolean isSupportsConnectAsUser() {
        // An absent attribute means connecting as the user is not supported.
        if (supportsConnectAsUser == null) {
            return false;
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
     *         &lt;element name="driverClass" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "driverClass",
        "url",
        "user",
        "password"
    })
    public static class DataSourceDefinition {

        // driverClass and url are required by the schema, but they can still be null without
        // validation. user and password are optional and remain null when omitted.
        @XmlElement(required = true)
        protected String driverClass;
        @XmlElement(required = true)
        protected String url;
        protected String user;
        // The password is held as a plain String exactly as read from the XML, and getPassword
        // returns it unchanged.
        protected String password;

        /**
         * Gets the value of the driverClass property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDriverClass() {
            return driverClass;
        }

        /**
         * Sets the value of the driverClass property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDriverClass(String value) {
            this.driverClass = value;
        }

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
