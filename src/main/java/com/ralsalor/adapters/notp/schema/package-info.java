/**
 * Gives every JAXB-bound type and element in this package one shared XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration")
package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlSchema;
