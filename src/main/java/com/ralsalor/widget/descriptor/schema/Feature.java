/*
 * An empty JAXB-bound type that maps no attributes or child content, so an instance records only
 * that its element was present.
 */
package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Feature")
public class Feature {
}
