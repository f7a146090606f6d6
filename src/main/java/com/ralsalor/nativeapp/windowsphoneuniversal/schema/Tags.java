package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The tags element: a list of tag elements, each with a name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tags")
public class Tags {

	// The tags element has no namespace, so neither have its tag elements.
	@XmlElement(namespace = "")
	protected List<Tags.Tag> tag = new ArrayList<Tags.Tag>();

	/**
	 * The empty type name makes Tag an anonymous type, defined inside the tags type in a generated
	 * schema.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Tag {

		/**
		 * Tabs and line breaks become spaces, and the value is not trimmed.
		 */
		@XmlAttribute(name = "name", required = true)
		@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
		protected String name;
	}
}
