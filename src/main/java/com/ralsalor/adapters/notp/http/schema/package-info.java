/**
 * Binds the HTTP schema types in this package to their XML namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/http")
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlSchema;
