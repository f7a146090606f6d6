/**
 * Sets the XML namespace that JAXB uses for this package's schema types.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/nwgateway")
package com.ralsalor.adapters.notp.nwgateway.schema;

import javax.xml.bind.annotation.XmlSchema;
