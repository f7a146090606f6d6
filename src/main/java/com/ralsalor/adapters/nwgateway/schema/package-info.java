/**
 * Binds every type in this package to the nwgateway integration XML namespace.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/integration/nwgateway")
package com.ralsalor.adapters.nwgateway.schema;

import javax.xml.bind.annotation.XmlSchema;
