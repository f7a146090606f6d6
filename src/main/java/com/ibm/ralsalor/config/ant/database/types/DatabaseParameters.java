package com.ibm.ralsalor.config.ant.database.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters common to every database element: the database name, or the JDBC URL that
 * replaces the other location attributes, and the nested {@code <property>} elements. Attributes
 * that are not given stay null.
 */
public class DatabaseParameters {
	private String database;
	private String url;
	/**
	 * Starts empty. addProperty appends in the order the elements are added, and duplicate names
	 * are kept.
	 */
	private List<JDBCDriverProperty> properties = new ArrayList<JDBCDriverProperty>();

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public List<JDBCDriverProperty> getProperties() {
		return properties;
	}

	/**
	 * Keeps the given list itself, so later addProperty calls append to the caller's list.
	 */
	public void setProperties(List<JDBCDriverProperty> properties) {
		this.properties = properties;
	}

	public void addProperty(JDBCDriverProperty property) {
		properties.add(property);
	}
}
