/**
 * Binds this package's classes to one XML namespace and qualifies their local elements.
 */
@XmlSchema(namespace = "http://www.ibm.ralsalor.com/build-settings", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralsalor.build.settings;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
