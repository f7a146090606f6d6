/**
 * The older adapter descriptor schema (adapters of the earlier runtime); its root element is in
 * this namespace, which AdapterTypeWrapper.isSchemaWithTP tests for.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/integration")
package com.ralsalor.integration.schema;

import javax.xml.bind.annotation.XmlSchema;
