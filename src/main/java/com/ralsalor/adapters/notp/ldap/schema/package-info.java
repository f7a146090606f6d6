/**
 * Places the LDAP connection policy and procedure classes' XML elements in one shared namespace.
 */
@XmlSchema(namespace = "http://www.ibm.com/mfp/integration/ldap")
package com.ralsalor.adapters.notp.ldap.schema;

import javax.xml.bind.annotation.XmlSchema;
