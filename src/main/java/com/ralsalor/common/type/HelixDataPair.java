/*
 * Immutable pair of strings; the constructor names let mapping tools rebuild it from getKey and
 * getValue.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

/**
 * One key/value entry of HelixData.
 */
public class HelixDataPair {

	private final String key;
	private final String value;

	@ConstructorProperties({"key", "value"})
	public HelixDataPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
