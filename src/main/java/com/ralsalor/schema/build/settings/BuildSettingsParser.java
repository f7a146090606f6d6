package com.ralsalor.schema.build.settings;

import com.ralsalor.build.settings.BuildSettingsDescriptor;
import com.ralsalor.common.status.Status;
import com.ralsalor.common.xml.jaxb.AbstractParser;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses the XML descriptor of Ralsalor build settings.
 * The JAXB bean root type is {@link BuildSettingsDescriptor}
 */
public class BuildSettingsParser extends AbstractParser<BuildSettingsDescriptor> {

	@Override
	protected void validateModel(Status status) {
		// no content validation needed	
	}

	@Override
	protected JAXBContext createJAXBContext() throws JAXBException {
		// The JAXB classes for the descriptor live in this package and are resolved with this
		// parser's class loader, not the thread context loader.
		return JAXBContext.newInstance("com.ralsalor.build.settings", getClass().getClassLoader());
	}

	@Override
	protected StreamSource[] getSchemaSources() {
		// The schema is looked up on the class path of this class; a missing file yields a null
		// stream here and fails later.
		StreamSource buildSettingsSchema = new StreamSource(getClass().getResourceAsStream("/com/ralsalor/schema/build/build-settings.xsd"));
		return new StreamSource[] { buildSettingsSchema };
	}
}
