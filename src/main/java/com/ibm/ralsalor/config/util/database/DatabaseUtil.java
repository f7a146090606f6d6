package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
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
			java.sql.Driver driver = (java.sql.Driver) driverClass.newInstance();
			return driver;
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
			// Driver.connect returns null when the driver does not accept the URL, and the next
			// step then fails with NullPointerException.
			conn = driver.connect(databaseURL, properties);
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
