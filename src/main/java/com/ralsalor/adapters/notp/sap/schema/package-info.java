/**
 * Assigns the JAXB-mapped types declared in this package one shared XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/sap")
package com.ralsalor.adapters.notp.sap.schema;

import javax.xml.bind.annotation.XmlSchema;
