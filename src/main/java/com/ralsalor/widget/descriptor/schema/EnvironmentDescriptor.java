package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the environment elements of the application descriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentDescriptor")
public class EnvironmentDescriptor {
}
