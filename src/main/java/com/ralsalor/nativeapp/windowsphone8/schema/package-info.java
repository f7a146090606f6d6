/**
 * Places every element of this package in the Windows Phone 8 descriptor namespace, qualified
 * unless a field sets its own.
 */
@XmlSchema(namespace = "http://www.ralsalor.com/native-windowsphone8-descriptor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralsalor.nativeapp.windowsphone8.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
