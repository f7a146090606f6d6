package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ralsalor.nativeapp.windowsphoneuniversal.schema package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace differs from the windowsphone8 package. A document written for one platform
	 * will not unmarshal with the other package's context.
	 */
	private final static QName _NativeWindowsPhoneUniversalApp_QNAME = new QName(
			"http://www.ralsalor.com/native-windowsphoneuniversal-descriptor",
			"nativeWindowsPhoneUniversalApp");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.ralsalor.nativeapp.windowsphoneuniversal.schema
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Tags }
	 * 
	 */
	public Tags createTags() {
		return new Tags();
	}

	/**
	 * Create an instance of {@link WindowsPhoneUniversalDescriptor }
	 * 
	 */
	public WindowsPhoneUniversalDescriptor createWindowsPhoneUniversalDescriptor() {
		// Both ObjectFactory classes are named and laid out alike, but they live in different
		// packages, so their classes cannot be used in place of each other.
		return new WindowsPhoneUniversalDescriptor();
	}

	/**
	 * Create an instance of {@link PushSender }
	 * 
	 */
	public PushSender createPushSender() {
		return new PushSender();
	}

	/**
	 * Create an instance of {@link Tags.Tag }
	 * 
	 */
	public Tags.Tag createTagsTag() {
		return new Tags.Tag();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WindowsPhoneUniversalDescriptor }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ralsalor.com/native-windowsphoneuniversal-descriptor", name = "nativeWindowsPhoneUniversalApp")
	public JAXBElement<WindowsPhoneUniversalDescriptor> createNativeWindowsPhoneUniversalApp(
			WindowsPhoneUniversalDescriptor value) {
		// The scope is null, so this is a global root element. Wrap a descriptor this way before
		// marshalling it as a document.
		return new JAXBElement<WindowsPhoneUniversalDescriptor>(
				_NativeWindowsPhoneUniversalApp_QNAME,
				WindowsPhoneUniversalDescriptor.class, null, value);
	}

}
