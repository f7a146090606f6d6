package com.ralsalor.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * String properties kept sorted by key, and stored in that order in the properties file format.
 */
public class SortedProperties extends TreeMap<String, String> {

	private static final long serialVersionUID = 2938493617320481257L;

	public SortedProperties() {
		super();
	}

	/**
	 * Writes the properties like {@link Properties#store(OutputStream, String)} with no comment
	 * (ISO 8859-1, a date line first), one line per key in key order. The stream is not closed.
	 * 
	 * @param out the stream to write to
	 * @throws IOException if writing fails
	 */
	public void store(OutputStream out) throws IOException {
		final SortedProperties sorted = this;
		// Properties.store walks keys() up to Java 8 and entrySet() from Java 9 on; both follow
		// the key order here.
		Properties properties = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Enumeration<Object> keys() {
				return Collections.enumeration(new ArrayList<Object>(sorted.keySet()));
			}

			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				return new TreeMap<Object, Object>(sorted).entrySet();
			}
		};
		// putAll is still needed though both overrides read from this map: up to Java 8, store
		// reads each value with get on this table. A null value throws NullPointerException here,
		// since the table takes no nulls.
		properties.putAll(this);
		properties.store(out, null);
	}
}
