package com.ralsalor.nativeapp.windowsphone8.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ralsalor.nativeapp.windowsphone8.schema package.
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

	private final static QName _NativeWindowsPhone8App_QNAME = new QName(
			"http://www.ralsalor.com/native-windowsphone8-descriptor",
			"nativeWindowsPhone8App");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.ralsalor.nativeapp.windowsphone8.schema
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PushSender }
	 * 
	 */
	public PushSender createPushSender() {
		// JAXB calls these no-arg factories through the @XmlRegistry when it unmarshals. Any new
		// schema-derived class needs a matching create method here.
		return new PushSender();
	}

	/**
	 * Create an instance of {@link Tags }
	 * 
	 */
	public Tags createTags() {
		return new Tags();
	}

	/**
	 * Create an instance of {@link WindowsPhone8Descriptor }
	 * 
	 */
	public WindowsPhone8Descriptor createWindowsPhone8Descriptor() {
		return new WindowsPhone8Descriptor();
	}

	/**
	 * Create an instance of {@link PushSender.AuthenticatedPush }
	 * 
	 */
	public PushSender.AuthenticatedPush createPushSenderAuthenticatedPush() {
		// Nested classes get their own factory because JAXB looks them up by type, not by the
		// enclosing class.
		return new PushSender.AuthenticatedPush();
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
	 * {@link WindowsPhone8Descriptor }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.ralsalor.com/native-windowsphone8-descriptor", name = "nativeWindowsPhone8App")
	public JAXBElement<WindowsPhone8Descriptor> createNativeWindowsPhone8App(
			WindowsPhone8Descriptor value) {
		// The scope argument is null, so this element is global, not local to an enclosing type.
		// Wrap a descriptor this way to marshal it as a root element, because
		// WindowsPhone8Descriptor alone carries no element name.
		return new JAXBElement<WindowsPhone8Descriptor>(
				_NativeWindowsPhone8App_QNAME,
				WindowsPhone8Descriptor.class, null, value);
	}

}
