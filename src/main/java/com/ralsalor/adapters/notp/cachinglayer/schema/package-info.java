/**
 * Sets the XML namespace that all JAXB-mapped types of this package use.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/cachinglayer")
package com.ralsalor.adapters.notp.cachinglayer.schema;

import javax.xml.bind.annotation.XmlSchema;
