/*
 * Cookie handling modes a policy can name. value() gives the constant's name, and fromValue throws
 * IllegalArgumentException for any other text.
 */
package com.ralsalor.adapters.notp.http.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CookiePolicyType")
@XmlEnum
public enum CookiePolicyType {

	BROWSER_COMPATIBILITY, BEST_MATCH, NETSCAPE, RFC_2109, RFC_2965, IGNORE_COOKIES;

	public String value() {
		return name();
	}

	public static CookiePolicyType fromValue(String v) {
		return valueOf(v);
	}

}
