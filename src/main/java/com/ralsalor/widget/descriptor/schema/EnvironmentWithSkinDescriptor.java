package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An installed environment that can have skins (Android, iPhone, iPad).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentWithSkinDescriptor")
public class EnvironmentWithSkinDescriptor extends EnvironmentWithVersionDescriptor {
}
