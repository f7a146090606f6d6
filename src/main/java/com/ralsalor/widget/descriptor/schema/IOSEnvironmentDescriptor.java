package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The iphone and ipad elements of the application descriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IOSEnvironmentDescriptor")
public class IOSEnvironmentDescriptor extends EnvironmentWithSkinDescriptor {

	/**
	 * One class serves both the iphone and the ipad elements; simpleDataSharing is null for either
	 * when the element is absent.
	 */
	protected IOSEnvironmentDescriptor.SimpleDataSharing simpleDataSharing;

	/**
	 * @return the simpleDataSharing element, or null when it is absent
	 */
	public IOSEnvironmentDescriptor.SimpleDataSharing getSimpleDataSharing() {
		return simpleDataSharing;
	}

	/**
	 * Data sharing between the applications of one family, which share a keychain access group.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class SimpleDataSharing extends SimpleDataSharingBase {

		/**
		 * Optional attribute, so the getter returns null when it is absent.
		 */
		@XmlAttribute(name = "appFamilyName")
		protected String appFamilyName;

		public String getAppFamilyName() {
			return appFamilyName;
		}
	}
}
