/**
 * Places the JMS connection policy classes' JAXB-mapped XML elements in one shared namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/jms")
package com.ralsalor.adapters.notp.jmx.schema;

import javax.xml.bind.annotation.XmlSchema;
