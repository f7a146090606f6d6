/**
 * The application descriptor (application-descriptor.xml) of a hybrid application.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/application-descriptor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
