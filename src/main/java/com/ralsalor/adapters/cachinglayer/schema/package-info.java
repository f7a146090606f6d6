/**
 * Places every JAXB-bound class in this package under a single XML namespace.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/integration/cachinglayer")
package com.ralsalor.adapters.cachinglayer.schema;

import javax.xml.bind.annotation.XmlSchema;
