package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application descriptor of a hybrid application: its root element "application", its
 * features and the environments it is built for. Absent elements read as null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "application")
public class AppDescriptor {

	// The empty propOrder lets the child elements appear in any order. With field access, each
	// element takes its field's name, e.g. mobileWebApp; an absent element leaves its field null.
	protected FeaturesContainer features;
	protected AppDescriptor.Android android;
	protected IOSEnvironmentDescriptor iphone;
	protected IOSEnvironmentDescriptor ipad;
	protected AppDescriptor.MobileWebApp mobileWebApp;
	/** The embedded environment: the application in a page of a desktop browser. */
	protected AppDescriptor.DesktopBrowser embedded;
	// required only shapes the generated schema; without schema validation an absent id still
	// reads as null.
	@XmlAttribute(name = "id", required = true)
	protected String id;

	public String getId() {
		return id;
	}

	public FeaturesContainer getFeatures() {
		return features;
	}

	public AppDescriptor.Android getAndroid() {
		return android;
	}

	public IOSEnvironmentDescriptor getIphone() {
		return iphone;
	}

	public IOSEnvironmentDescriptor getIpad() {
		return ipad;
	}

	public AppDescriptor.MobileWebApp getMobileWebApp() {
		return mobileWebApp;
	}

	public AppDescriptor.DesktopBrowser getEmbedded() {
		return embedded;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Android extends EnvironmentWithSkinDescriptor {

		protected AppDescriptor.Android.Security security;

		/**
		 * @return the security element, or null when it is absent
		 */
		public AppDescriptor.Android.Security getSecurity() {
			return security;
		}

		/**
		 * How the web resources packed in the application are protected.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Security {

			/**
			 * Both fields start with defaults, so an absent child inside security reads as
			 * disabled rather than null; security itself is still null when absent.
			 */
			protected AppDescriptor.Android.Security.Switch encryptWebResources = new Switch();
			protected AppDescriptor.Android.Security.TestWebResourcesChecksum testWebResourcesChecksum = new TestWebResourcesChecksum();

			public AppDescriptor.Android.Security.Switch getEncryptWebResources() {
				return encryptWebResources;
			}

			public AppDescriptor.Android.Security.TestWebResourcesChecksum getTestWebResourcesChecksum() {
				return testWebResourcesChecksum;
			}

			/**
			 * An element with an enabled attribute; an absent attribute reads as false.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Switch {

				@XmlAttribute(name = "enabled")
				protected Boolean enabled;

				public boolean isEnabled() {
					// A missing attribute leaves enabled null, which reads as false.
					return enabled != null && enabled;
				}
			}

			/**
			 * Whether the application checks its web resources against their checksum, and the
			 * comma-separated file extensions it leaves out.
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class TestWebResourcesChecksum extends Switch {

				/**
				 * When the element is absent, the field's default instance has no extensions, so
				 * this returns null.
				 */
				@XmlAttribute(name = "ignoreFileExtensions", required = true)
				protected String ignoreFileExtensions;

				public String getIgnoreFileExtensions() {
					return ignoreFileExtensions;
				}
			}
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class SimpleDataSharing extends SimpleDataSharingBase {
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class MobileWebApp extends WebEnvironment {
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class DesktopBrowser extends WebEnvironment {
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class WindowsPhone8 extends EnvironmentWithVersionDescriptor {
	}
}
