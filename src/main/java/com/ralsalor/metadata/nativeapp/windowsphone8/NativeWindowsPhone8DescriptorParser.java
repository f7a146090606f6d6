/*
 * Gives AbstractParser the JAXB context and the XSD it needs to parse Windows Phone 8 native
 * descriptors into WindowsPhone8Descriptor; the model check after parsing does nothing.
 */
package com.ralsalor.metadata.nativeapp.windowsphone8;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.xml.jaxb.AbstractParser;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

public class NativeWindowsPhone8DescriptorParser extends AbstractParser<WindowsPhone8Descriptor> {

	@Override
	protected void validateModel(Status status) {
	}

	@Override
	protected JAXBContext createJAXBContext() throws JAXBException {
		// Binds the JAXB classes of the schema package, resolved through this class's loader.
		return JAXBContext.newInstance("com.ralsalor.nativeapp.windowsphone8.schema", getClass().getClassLoader());
	}

	@Override
	protected StreamSource[] getSchemaSources() {
		// The leading slash makes this an absolute classpath path.
		StreamSource source = new StreamSource(getClass().getResourceAsStream("/com/ralsalor/native/windowsphone8/native-windowsphone8-descriptor.xsd"));
		return new StreamSource[] { source };
	}

}
