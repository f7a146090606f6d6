package com.ralsalor.adapters.notp.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransformationOptions.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TransformationOptions">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="void"/>
 *     &lt;enumeration value="default"/>
 *     &lt;enumeration value="xslFile"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TransformationOptions")
@XmlEnum
public enum TransformationOptions {

    /**
     * The XML literal "void" cannot be a Java identifier, so the constant is VOID and only value()
     * gives the XML form.
     */
    @XmlEnumValue("void")
    VOID("void"),
    @XmlEnumValue("default")
    DEFAULT("default"),
    @XmlEnumValue("xslFile")
    XSL_FILE("xslFile");
    private final String value;

    TransformationOptions(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An unknown string or null throws IllegalArgumentException. "xslFile" maps to XSL_FILE, and
     * the comparison is case-sensitive.
     */
    public static TransformationOptions fromValue(String v) {
        for (TransformationOptions c: TransformationOptions.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
