/**
 * Puts every schema type of this package in one XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/castiron")
package com.ralsalor.adapters.notp.ci.schema;

import javax.xml.bind.annotation.XmlSchema;
