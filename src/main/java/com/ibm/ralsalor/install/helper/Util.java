package com.ibm.ralsalor.install.helper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Helpers of the installer programs of this package.
 */
class Util {

	private Util() {
	}

	/** Decodes a password encoded by {@link #unclear(String)}; other strings are returned as they are. */
	static String clear(String s) {
		return com.ibm.ralsalor.config.util.Util.clear(s);
	}

	/** Scrambles a password for the caller's properties. */
	static String unclear(String s) {
		return com.ibm.ralsalor.config.util.Util.unclear(s);
	}

	static String escapeForPropertiesValue(String value) {
		return com.ibm.ralsalor.config.helper.appserver.Util.escapeForPropertiesValue(value);
	}

	static String escapeAsJavaStringLiteral(String value) {
		return com.ibm.ralsalor.config.helper.appserver.Util.escapeAsJavaStringLiteral(value);
	}

	/**
	 * Exact, case-sensitive match on the name; an empty array gives false.
	 */
	static boolean hasJNDIProperty(String name, JNDIProperty[] properties) {
		for (JNDIProperty property : properties) {
			if (property.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a properties file (java.util.Properties syntax): each entry is a JNDI environment
	 * entry of type java.lang.String, in the order of the names.
	 */
	static JNDIProperty[] readJNDIProperties(String filename) throws IOException {
		Properties properties = readProperties(filename);
		List<JNDIProperty> result = new ArrayList<JNDIProperty>();
		// Properties keeps no order; the TreeSet sorts the names, so the result order is the same
		// on every run.
		for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
			result.add(new JNDIProperty(name, "java.lang.String", properties.getProperty(name)));
		}
		return result.toArray(new JNDIProperty[result.size()]);
	}

	/**
	 * Reads a properties file (java.util.Properties syntax): each entry is an additional data
	 * source property, in the order of the names.
	 */
	static DataSourceProperty[] readDataSourceProperties(String filename) throws IOException {
		Properties properties = readProperties(filename);
		List<DataSourceProperty> result = new ArrayList<DataSourceProperty>();
		// Sorted by name, like readJNDIProperties.
		for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
			result.add(new DataSourceProperty(name, properties.getProperty(name)));
		}
		return result.toArray(new DataSourceProperty[result.size()]);
	}

	private static Properties readProperties(String filename) throws IOException {
		Properties properties = new Properties();
		InputStream stream = new BufferedInputStream(new FileInputStream(filename));
		try {
			properties.load(stream);
		} finally {
			// Closed even when load fails.
			stream.close();
		}
		return properties;
	}
}
