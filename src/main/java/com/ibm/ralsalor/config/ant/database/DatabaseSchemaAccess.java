package com.ibm.ralsalor.config.ant.database;

import java.util.Map;

import org.apache.tools.ant.types.Path;

/**
 * This abstract class captures the information needed to connect to a given database schema in order
 * to create and upgrade the contents of the schema.
 * An instance of this class represents a specific schema in a specific database.
 */
abstract class DatabaseSchemaAccess {
	private final String jdbcURL;
	private final Map<String,String> connectionProperties;
	private final String user;
	private final String password;
	private final Path driverClassPath;
	private final ClassLoader driverClassLoader;
	
	/**
	 * Map the schema type onto the supported db.
	 * @return the name of the db: derby, db2, mysql, oracle, or sqlserver
	 */
	abstract public String getDBMS();

	public String getJDBCURL() {
		return jdbcURL;
	}

	public Map<String,String> getConnectionProperties() {
		return connectionProperties;
	}
	
	public String getUser() {
		return user; 
	}
	
	public String getPassword() {
		return password;
	}
	
	/**
	 * Get the schema name, without any quotation marks
	 * @return the schema name, without any quotation marks, e.g. RALSALOR
	 */
	abstract public String getSchema();

	
	/**
	 * Get the prefix to be used with an unquoted schema name to refer to database objects.
	 * @return the prefix to be used with an unquoted schema name to refer to database objects,
	 * by default the empty string.
	 */
	public String getSchemaPrefix() {
		// The empty default means database objects are referenced by their unqualified names.
		return "";
	}
	
	/**
	 * Get a schema statement that must be issued before any other request.
	 * @return the statement needed to initialize the schema, by default the empty string.
	 */
	public String getSchemaStatement() {
		// The empty default means no statement is issued before other requests.
		return "";
	}
	
	public Path getDriverClassPath() {
		return driverClassPath;
	}
	
	public ClassLoader getDriverClassLoader() {
		return driverClassLoader;
	}
	
	/**
	 * @return the driver class name to be used, e.g. org.apache.derby.jdbc.EmbeddedDriver
	 */
	abstract public String getDriverClassName();
	
	/**
	 * @return a query that can be used to test the database connection
	 */
	abstract public String getDummyQuery();
	
	/**
	 * All values are stored as given, with no null checks. The properties map is kept by
	 * reference, not copied. Subclasses may pass a derived user name here, not the one they
	 * received.
	 */
	protected DatabaseSchemaAccess( String url, Map<String,String> connectionProperties, String user, String password, Path driverClassPath, ClassLoader driverClassLoader ) {
		this.jdbcURL = url;
		this.connectionProperties = connectionProperties;
		this.user = user;
		this.password = password;
		this.driverClassPath = driverClassPath;
		this.driverClassLoader = driverClassLoader;
	}
}
