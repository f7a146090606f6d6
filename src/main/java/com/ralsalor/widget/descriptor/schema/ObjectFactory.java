package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The factory JAXB looks up to bind this package.
 */
@XmlRegistry
public class ObjectFactory {

	public AppDescriptor createAppDescriptor() {
		return new AppDescriptor();
	}
}
