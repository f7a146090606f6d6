/**
 * Places every element of this package in the universal descriptor namespace, qualified by
 * default; the tags field's empty namespace overrides this.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/native-windowsphoneuniversal-descriptor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
