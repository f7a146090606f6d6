package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Utility methods for database installation - statics
 *
 */
public class DatabaseUtil {
	
	/**
	 * Constant false and not read in the shown code.
	 */
	private static final boolean databaseVerbose = false;
	
	private DatabaseUtil() {
		// do not create instances of this class.
	}

	/**
	 * Performs non-prolonged checking on a database host name.
	 * Returns null if host entry is acceptable, non-null message otherwise.
	 */
	public static String validateHostNameImmediately(String hostName) {
		// Only null and empty are rejected here; format checks are left to
		// validateHostNameProlonged.
		if (hostName == null || hostName.length() == 0) {
			return Messages.DatabaseUtil_VE_invalid_host_name;
		}
		return null;
	}

	/**
	 * Performs prolonged checking on a database host name.
	 * Returns null if host entry is acceptable, non-null message otherwise.
	 */
	public static String validateHostNameProlonged(String hostName) {
		if (!Util.isValidHostName(hostName)) {
			return Messages.DatabaseUtil_VE_invalid_host_name;
		}
		return null;
	}

	/**
	 * Performs non-prolonged checking on a database port.
	 * Returns null if port entry is acceptable, non-null message otherwise.
	 */
	public static String validatePortImmediately(String port) {
		if (port == null || port.length() == 0) { 
			return Messages.DatabaseUtil_VE_invalid_port;
		}
		if (!Util.isValidPort(port)) {
			return Messages.DatabaseUtil_VE_invalid_port;
		}
		return null;
	}
	
	/**
	 * Performs prolonged checking on a database host name plus port.
	 * Returns null if host-name/port is acceptable, non-null message otherwise.
	 */
	public static String validateHostNameAndPortProlonged(String hostName, String port) {
		if (!Util.isConnectableHostAndPort(hostName, port)) {
			return MessageFormat.format(Messages.DatabaseUtil_VE_no_database_server_FMT, hostName, port);
		}
		return null;
	}
	
	/**
	 * Creates a class loader for the specified extra class path.
	 * Returns null if it fails.
	 */
	public static URLClassLoader createClassLoader(File[] extraClassPath) {
		URL[] extraClassPathURLs;
		try {
			int n = extraClassPath.length;
			extraClassPathURLs = new URL[n];
			for (int i = 0; i < n; i++) {
				// toURI escapes characters that are not legal in URLs, so paths with spaces still
				// produce a valid URL.
				extraClassPathURLs[i] = extraClassPath[i].toURI().toURL();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		// The new loader uses the system class loader as its parent by default.
		return new URLClassLoader(extraClassPathURLs);
	}
		
	/**
	 * Instantiates the specified driver class using the specified class loader.
	 * On success the return value is a driver, of type java.sql.Driver.
	 * Otherwise the return value is a string with an error message,
	 * which may also have been printed to System.err.
	 * @param driverClassName
	 * @param driverClassLoader
	 * @return either a valid driver or a short error message
	 */
	static Object instantiateDriver(String driverClassName, ClassLoader driverClassLoader) {
		Class driverClass;
		try {
			// Initializes the class, so the driver's static initializer runs in this call.
			driverClass = Class.forName(driverClassName, true, driverClassLoader);
		} catch (ClassNotFoundException e) {
			// A missing class returns the message without printing a stack trace, unlike the other
			// failures.
			return e.toString();
		} catch (LinkageError e) {
			e.printStackTrace();
			return e.toString();
		}
		try {
			// Uses the public no-argument constructor; a class that is not a Driver fails with
			// ClassCastException here.
			return (java.sql.Driver) driverClass.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return e.toString();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return e.toString();
		} catch (LinkageError e) {
			e.printStackTrace();
			return e.toString();
		} catch (SecurityException e) {
			e.printStackTrace();
			return e.toString();
		} catch (ClassCastException e) {
			e.printStackTrace();
			return e.toString();
		}
	}

	
	/**
	 * Determines if the specified user can connect to the specified database server at the specified URL,
	 * executing the specified dummy query as a means to verify that the database is accessible.
	 * The connection must be able to create statements.
	 * 
	 * @param databaseURL		full URL of the database
	 * @param user				user account name
	 * @param password			password for user account
	 * @param driverClassName	the name of a driver class
	 * @param driverClassLoader	the class loader to use to find the Java Database Driver
	 * @param dummyQuery		query passed to the database for validation of connection, typically a SELECT query
	 * @return					an informational string message if not successful, null on success
	 */
	public static String isConnectableToDatabase(
			String databaseURL, String user, String password,
			String driverClassName, ClassLoader driverClassLoader,
			String dummyQuery
		) {
		Object driverOrError = instantiateDriver(driverClassName, driverClassLoader);
		if (driverOrError instanceof String) {
			return (String)driverOrError;
		}
		java.sql.Driver driver = (java.sql.Driver)(driverOrError);
		// Specify the arguments
		Properties properties = new Properties();
		properties.put("user", user);
		properties.put("password", password);
		// Connect through the driver itself rather than DriverManager, so that the driver from the given class loader is used.
		Connection conn;
		try {
			// Driver.connect returns null when the driver does not accept the URL.
			conn = driver.connect(databaseURL, properties);
			if (conn == null) {
				return MessageFormat.format("The driver {1} does not accept the URL {0}.", databaseURL, driverClassName);
			}
		} catch (SQLException e) {
			return e.toString();
		}
		String errorMessage;
		try {
			Statement statement = conn.createStatement();
			statement.execute(dummyQuery);
			// Assumes the query returns a result set; a query with no result set makes
			// getResultSet return null.
			statement.getResultSet().close();
			statement.close();
			errorMessage = null;
		} catch (SQLException e) {
			errorMessage = e.toString();
		}
		try {
			// The connection is closed on both success and SQL failure, and the query's error
			// message is kept.
			conn.close();
		} catch (SQLException e) {
			// too bad: oh well, just release the connection reference
			e.printStackTrace();
		}
		return errorMessage;
	}
		
	/**
	 * Connects with the specified driver, passing the connection properties together with the
	 * user and password, and hands the connection to the callable; the connection is closed
	 * afterwards, and so is the result of the callable when it is AutoCloseable.
	 * @return the result of the callable, or the SQLException that connecting or the callable
	 *         gave (a missing or unusable driver gives an SQLException with its message)
	 */
	public static Object withConnection(String databaseURL, Map<String, String> connectionProperties,
			String user, String password, String driverClassName, ClassLoader driverClassLoader,
			ConnectionCallable callable) {
		Object driverOrError = instantiateDriver(driverClassName, driverClassLoader);
		if (driverOrError instanceof String) {
			return new SQLException((String) driverOrError);
		}
		Properties properties = new Properties();
		if (connectionProperties != null) {
			properties.putAll(connectionProperties);
		}
		if (user != null) {
			properties.put("user", user);
		}
		if (password != null) {
			properties.put("password", password);
		}
		Connection conn;
		try {
			conn = ((Driver) driverOrError).connect(databaseURL, properties);
			if (conn == null) {
				return new SQLException(MessageFormat.format("The driver {1} does not accept the URL {0}.", databaseURL, driverClassName));
			}
		} catch (SQLException e) {
			return e;
		}
		try {
			Object result = callable.call(conn);
			if (result instanceof AutoCloseable) {
				((AutoCloseable) result).close();
			}
			return result;
		} catch (SQLException e) {
			return e;
		} catch (Exception e) {
			return new SQLException(e.toString(), e);
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				// just release the connection reference
			}
		}
	}

	/**
	 * Determines if the specified user can connect to the database at the specified URL with the
	 * specified connection properties, executing the dummy query.
	 * @return null on success, otherwise the SQLException that occurred
	 */
	public static SQLException isConnectableToDatabase(
			String databaseURL, Map<String, String> connectionProperties, String user, String password,
			String driverClassName, ClassLoader driverClassLoader,
			final String dummyQuery) {
		Object result = withConnection(databaseURL, connectionProperties, user, password, driverClassName, driverClassLoader,
			new ConnectionCallable() {
				@Override
				public Object call(Connection conn) throws SQLException {
					Statement statement = conn.createStatement();
					try {
						statement.executeQuery(dummyQuery).close();
					} finally {
						statement.close();
					}
					return null;
				}
			});
		return result instanceof SQLException ? (SQLException) result : null;
	}

	/**
	 * The catalog and schema pattern with which to look up a table in the metadata: MySQL keeps
	 * tables in the connection's database (its catalog); on DB2 an empty schema is the current
	 * schema; elsewhere an empty schema matches any schema.
	 */
	private static String[] getCatalogAndSchema(String databaseURL, Connection conn, String schema) throws SQLException {
		if (databaseURL.startsWith("jdbc:mysql:")) {
			return new String[] { conn.getCatalog(), null };
		}
		if (schema == null || schema.equals("")) {
			if (databaseURL.startsWith("jdbc:db2:")) {
				Statement statement = conn.createStatement();
				try {
					ResultSet rs = statement.executeQuery("VALUES CURRENT SCHEMA");
					rs.next();
					return new String[] { null, rs.getString(1).trim() };
				} finally {
					statement.close();
				}
			}
			return new String[] { null, null };
		}
		return new String[] { null, schema };
	}

	/**
	 * Tells whether the table exists in the schema (see {@link #getCatalogAndSchema}). Names are
	 * compared as the database stores them, e.g. in upper case for unquoted names on Derby.
	 */
	public static boolean hasTable(String databaseURL, Connection conn, String schema, String table) throws SQLException {
		String[] cs = getCatalogAndSchema(databaseURL, conn, schema);
		ResultSet rs = conn.getMetaData().getTables(cs[0], cs[1], table, null);
		try {
			while (rs.next()) {
				if (table.equals(rs.getString("TABLE_NAME"))) {
					return true;
				}
			}
			return false;
		} finally {
			rs.close();
		}
	}

	/**
	 * Tells whether the table of the schema has the column.
	 */
	public static boolean hasTableColumn(String databaseURL, Connection conn, String schema, String table, String column) throws SQLException {
		String[] cs = getCatalogAndSchema(databaseURL, conn, schema);
		ResultSet rs = conn.getMetaData().getColumns(cs[0], cs[1], table, column);
		try {
			while (rs.next()) {
				if (table.equals(rs.getString("TABLE_NAME")) && column.equals(rs.getString("COLUMN_NAME"))) {
					return true;
				}
			}
			return false;
		} finally {
			rs.close();
		}
	}

	/**
	 * Tells whether the table of the schema has an index matching the specification: either the
	 * index name, or its columns in order separated by commas, e.g. "APP_ID,VERSION".
	 */
	public static boolean hasTableIndex(String databaseURL, Connection conn, String schema, String table, String indexSpecification) throws SQLException {
		String[] cs = getCatalogAndSchema(databaseURL, conn, schema);
		Map<String, List<String>> indexes = new LinkedHashMap<String, List<String>>();
		ResultSet rs = conn.getMetaData().getIndexInfo(cs[0], cs[1], table, false, false);
		try {
			while (rs.next()) {
				String name = rs.getString("INDEX_NAME");
				if (name == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
					continue;
				}
				List<String> columns = indexes.get(name);
				if (columns == null) {
					columns = new ArrayList<String>();
					indexes.put(name, columns);
				}
				int position = rs.getShort("ORDINAL_POSITION");
				while (columns.size() < position) {
					columns.add(null);
				}
				columns.set(position - 1, rs.getString("COLUMN_NAME"));
			}
		} finally {
			rs.close();
		}
		String specification = indexSpecification.replace(" ", "");
		for (Map.Entry<String, List<String>> index : indexes.entrySet()) {
			StringBuilder columns = new StringBuilder();
			for (String column : index.getValue()) {
				if (columns.length() > 0) {
					columns.append(',');
				}
				columns.append(column);
			}
			if (index.getKey().equals(indexSpecification) || columns.toString().equals(specification)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits an SQL script into its statements. A statement ends with a semicolon at the end of a
	 * line; "--" starts a comment up to the end of the line; a semicolon or a comment marker inside
	 * a string literal '...' is part of the statement.
	 * @return the statements, without their semicolons, each paired with its first line number
	 * @throws SQLException when a semicolon is followed by more text on its line, or the last
	 *         statement lacks its semicolon
	 */
	static List<Object[]> splitSQLScript(BufferedReader reader, String scriptName) throws IOException, SQLException {
		List<Object[]> statements = new ArrayList<Object[]>();
		StringBuilder statement = new StringBuilder();
		int statementLine = 0;
		boolean inString = false;
		int lineNumber = 0;
		for (String line; (line = reader.readLine()) != null; ) {
			lineNumber++;
			boolean ended = false;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				if (!inString && c == '-' && line.startsWith("--", i)) {
					break;
				}
				if (ended) {
					if (!Character.isWhitespace(c)) {
						throw new SQLException(MessageFormat.format(Messages.DatabaseUtil_misplaced_semicolon_FMT, scriptName, lineNumber));
					}
					continue;
				}
				if (c == '\'') {
					inString = !inString;
				}
				if (!inString && c == ';') {
					statements.add(new Object[] { statement.toString().trim(), Integer.valueOf(statementLine) });
					statement.setLength(0);
					ended = true;
					continue;
				}
				if (statement.length() == 0) {
					if (Character.isWhitespace(c)) {
						continue;
					}
					statementLine = lineNumber;
				}
				statement.append(c);
			}
			if (statement.length() > 0) {
				statement.append('\n');
			}
		}
		if (statement.toString().trim().length() > 0) {
			throw new SQLException(MessageFormat.format(Messages.DatabaseUtil_missing_semicolon_FMT, scriptName, statementLine));
		}
		return statements;
	}

	/**
	 * Executes an SQL script (UTF-8, see {@link #splitSQLScript}) on the database, statement by
	 * statement, after making the schema the current schema on Derby, DB2 and Oracle when it is
	 * given.
	 * @param scriptName the name of the script in messages
	 * @throws SQLException when the script is malformed, the connection fails or a statement fails;
	 *         in the last case the message names the script, the line and the statement, and the
	 *         cause is the database's exception
	 */
	public static void executeSQLScript(String databaseURL, Map<String, String> connectionProperties,
			String user, String password, String driverClassName, ClassLoader driverClassLoader,
			final String schema, InputStream script, final String scriptName) throws IOException, SQLException {
		final List<Object[]> statements = splitSQLScript(new BufferedReader(new InputStreamReader(script, "UTF-8")), scriptName);
		final boolean setSchema = schema != null && !schema.equals("")
				&& (databaseURL.startsWith("jdbc:derby:") || databaseURL.startsWith("jdbc:db2:") || databaseURL.startsWith("jdbc:oracle:"));
		Object result = withConnection(databaseURL, connectionProperties, user, password, driverClassName, driverClassLoader,
			new ConnectionCallable() {
				@Override
				public Object call(Connection conn) throws SQLException {
					if (setSchema && !schema.equals(conn.getSchema())) {
						conn.setSchema(schema);
					}
					Statement stmt = conn.createStatement();
					try {
						for (Object[] statement : statements) {
							try {
								stmt.execute((String) statement[0]);
							} catch (SQLException e) {
								return new SQLException(MessageFormat.format(Messages.DatabaseUtil_script_execution_failure_FMT,
										scriptName, statement[1], statement[0], e.getMessage()), e.getSQLState(), e.getErrorCode(), e);
							}
						}
					} finally {
						stmt.close();
					}
					return null;
				}
			});
		if (result instanceof SQLException) {
			throw (SQLException) result;
		}
	}

	/**
	 * Determines if a specified username is valid.
	 */
	public static boolean isValidUserName(String userName) {
		// Throws NullPointerException on null; only the empty string is rejected.
		return userName.length() > 0;
	}
	
	/**
	 * Checks if the password is suitable for BIRT.
	 * This means that it can be encoded in the ISO-8859-1 charset.
	 * @param password
	 * @return null if it is, string description of the problem if it is not
	 */
	public static String isPasswordSuitableForBIRT(String password) {
		Charset cs = Charset.forName("ISO-8859-1"); 
		CharsetEncoder encoder = cs.newEncoder(); 
		// REPORT makes encode throw on any character outside ISO-8859-1 instead of silently
		// replacing it.
		encoder = encoder.onMalformedInput(CodingErrorAction.REPORT); 
		encoder = encoder.onUnmappableCharacter(CodingErrorAction.REPORT); 
		
		CharBuffer input = CharBuffer.wrap(password);

		try {
			encoder.encode(input); 
			return null;
		} catch (CharacterCodingException e) { 
			return MessageFormat.format(Messages.DatabaseUtil_VW_password_cannot_be_encoded_FMT, "Ralsalor");
		} 
	}

	
}
