package com.ralsalor.nativeapp.windowsphone8.schema;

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
 &lt;all>
 &lt;element name="authenticatedPush" maxOccurs="1" minOccurs="0">
 &lt;complexType>
 &lt;complexContent>
 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 &lt;attribute name="serviceName" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="keyAlias" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;attribute name="keyAliasPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 &lt;/element>
 &lt;/all>
 &lt;/restriction>
 &lt;/complexContent>
 &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pushSender", propOrder = {})
public class PushSender {

	// When this is null, no authenticatedPush child is written. The schema allows zero or one
	// occurrence.
	protected PushSender.AuthenticatedPush authenticatedPush;

	/**
	 * Gets the value of the authenticatedPush property.
	 * 
	 * @return possible object is {@link PushSender.AuthenticatedPush }
	 * 
	 */
	public PushSender.AuthenticatedPush getAuthenticatedPush() {
		return authenticatedPush;
	}

	/**
	 * Sets the value of the authenticatedPush property.
	 * 
	 * @param value
	 *            allowed object is {@link PushSender.AuthenticatedPush }
	 * 
	 */
	public void setAuthenticatedPush(PushSender.AuthenticatedPush value) {
		this.authenticatedPush = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 &lt;complexType>
	 &lt;complexContent>
	 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 &lt;attribute name="serviceName" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
	 &lt;attribute name="keyAlias" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
	 &lt;attribute name="keyAliasPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
	 &lt;/restriction>
	 &lt;/complexContent>
	 &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AuthenticatedPush {

		/**
		 * All three attributes are required. JAXB does not reject a null value on marshalling, so
		 * it would silently omit the attribute and produce XML that fails schema validation.
		 */
		@XmlAttribute(name = "serviceName", required = true)
		@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
		protected String serviceName;
		/**
		 * NormalizedStringAdapter turns tabs, CR and LF into spaces on unmarshal but keeps leading
		 * and trailing spaces. For example, "a\tb " becomes "a b ".
		 */
		@XmlAttribute(name = "keyAlias", required = true)
		@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
		protected String keyAlias;
		/**
		 * This password is kept as plain text in the field and in the marshalled XML. The same
		 * whitespace normalization applies, so tabs or newlines inside it become spaces.
		 */
		@XmlAttribute(name = "keyAliasPassword", required = true)
		@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
		protected String keyAliasPassword;

		/**
		 * Gets the value of the serviceName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getServiceName() {
			return serviceName;
		}

		/**
		 * Sets the value of the serviceName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setServiceName(String value) {
			this.serviceName = value;
		}

		/**
		 * Gets the value of the keyAlias property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKeyAlias() {
			return keyAlias;
		}

		/**
		 * Sets the value of the keyAlias property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKeyAlias(String value) {
			this.keyAlias = value;
		}

		/**
		 * Gets the value of the keyAliasPassword property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getKeyAliasPassword() {
			return keyAliasPassword;
		}

		/**
		 * Sets the value of the keyAliasPassword property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setKeyAliasPassword(String value) {
			this.keyAliasPassword = value;
		}

	}

}
