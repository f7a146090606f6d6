package com.ralsalor.integration.parser;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.xml.jaxb.AbstractParser;
import com.ralsalor.integration.schema.AdapterType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses an adapter descriptor of the older schema (namespace http://www.ralsalor.com/integration)
 * into its {@link AdapterType}.
 */
public class AdapterTypeParserWithTP extends AbstractParser<AdapterType> {

	@Override
	protected void validateModel(Status status) {
		// no content validation needed
	}

	@Override
	protected JAXBContext createJAXBContext() throws JAXBException {
		// A context path needs an ObjectFactory in that package. This class's loader is used, not
		// the thread's context loader, so the package is found where this class is.
		return JAXBContext.newInstance("com.ralsalor.integration.schema", getClass().getClassLoader());
	}

	@Override
	protected StreamSource[] getSchemaSources() {
		// the older schema's XSD is not in the tree: documents are read without validation
		return null;
	}
}
