/*
 * Binds the nativeWindowsPhone8App descriptor for JAXB through field access; the empty propOrder
 * lets its child elements come in any order. Only the display name, description, version, security
 * test and id have getters; the push sender and tags are bound but not exposed here.
 */
package com.ralsalor.nativeapp.windowsphone8.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The application descriptor of a Windows Phone 8 native application, root element
 * nativeWindowsPhone8App: its display name and description, an optional push sender and tags, and
 * its id, version and security test.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WindowsPhone8Descriptor", propOrder = {})
public class WindowsPhone8Descriptor {

	@XmlElement(required = true)
	protected String displayName;
	@XmlElement(required = true)
	protected String description;
	protected PushSender pushSender;
	protected Tags tags;
	// CollapsedStringAdapter trims the version and folds each inner run of whitespace into one
	// space, so " 1.0 " reads as "1.0".
	@XmlAttribute(name = "version", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String version;
	// Optional, so null when absent; normalizing replaces tabs and line breaks with spaces but
	// keeps the length.
	@XmlAttribute(name = "securityTest")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String securityTest;
	@XmlAttribute(name = "id", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String id;

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}

	public String getSecurityTest() {
		return securityTest;
	}

	public String getId() {
		return id;
	}
}
