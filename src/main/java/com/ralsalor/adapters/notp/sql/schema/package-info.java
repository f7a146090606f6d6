/**
 * Puts this package's JAXB types in a namespace apart from com.ralsalor.adapters.notp.schema's.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/sql")
package com.ralsalor.adapters.notp.sql.schema;

import javax.xml.bind.annotation.XmlSchema;
