package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Utility methods for MySQL database installation - statics
 *
 */
public class MySQLUtil {
	
	public static final String DriverClassName = "com.mysql.jdbc.Driver";
	public static final String DummyQuery = "SELECT 1";
	
	/**
	 * Returns the JDBC URI for a specific database accessible on a specific host and port.
	 * @param hostName host name of the database server
	 * @param port
	 * @param databaseName
	 */
	public static String getJDBCURL(String hostName, String port, String databaseName) {
		return "jdbc:mysql://" + hostName + ":" + port + "/" + databaseName;
	}
	
	/** Return whether it is valid to use this password for creating/modifying a user account.
	 *
	 * @param password
	 * @return true iff valid
	 */
	public static boolean isValidPassword(String password) {
		// Accepts every password, including empty ones.
		return true;
	}
	
	/**
	 * Returns whether the name can be the name of a MySQL user account: not empty and at most 32
	 * characters long.
	 */
	public static boolean isValidUserName(String userName) {
		return userName.length() > 0 && userName.length() <= 32;
	}
	
	/**
	 * Return whether the filename is a jar file containing the MySQL driver class.
	 *
	 * @param filename absolute path to purported jar file for MySQL driver
	 * @return true iff valid
	 */
	public static boolean isValidMySQLDriverJar(String filename) {
		// The name check is case-sensitive, so a name ending in ".JAR" is rejected.
		if (!filename.endsWith(".jar")) {
			return false;
		}
		File file = new File(filename);
		if (!file.exists()) {
			return false;
		}
		if (!file.isFile()) {
			return false;
		}
		try {
			ZipFile z = new ZipFile(file);
			// The file is accepted only when the driver class entry exists in the archive; a
			// corrupt or non-zip file gives false through IOException.
			boolean hasIt = z.getEntry("com/mysql/jdbc/Driver.class") != null;
			z.close();
			return hasIt;
		} catch (IOException e) {
			return false;
		}
	}
	
	/** Invoke this method only on Valid MySQL Driver Jar files.
	 * 
	 * @param driverJarFileName absolute path of a MySQL driver file
	 * @return array of jar files representing the driver class path
	 */
	public static File[] getDriverClassPath(String driverJarFileName) {
		return new File[] { new File(driverJarFileName) };
	}
	
	/**
	 * Checks if the specified user account is valid for the MySQL database at the specified host and port.
	 * The interpretation of the return value is as follows:
	 * <ul>
	 * <li> true: the user account is usable on the database
	 * <li> false: the user account is not usable on the database
	 * <li> null: unknown if the account is usable in the database, e.g. due to connection problems
	 * </ul>
	 * @param userName Name of putative MySQL user account
	 * @param userPassword password for this MySQL user account
	 * @param hostName word form for serve location
	 * @param port port number for server location
	 * @param driverClassLoader class loader for MySQL Driver class, e.g. as obtained from java.net.URLClassLoader
	 * @return true, false, null as described above
	 */
	public static Boolean isUserAccountValid(String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, ClassLoader driverClassLoader) {
		Object driverOrError = DatabaseUtil.instantiateDriver(DriverClassName, driverClassLoader);
		
		if (driverOrError instanceof String) {
			// null means that we cannot determine whether the user account works fine.
			return null;
		}
		java.sql.Driver driver = (java.sql.Driver) driverOrError;
		// Connects to the server without selecting a database, so only the account is tested, not
		// its access to any database.
		String serverURL = "jdbc:mysql://" + hostName + ":" + port + "/";
		Properties properties = new Properties();
		if (connectionProperties != null) properties.putAll(connectionProperties);
		properties.put("user", userName);
		properties.put("password", userPassword);
		// Connect through the driver itself rather than DriverManager, so that the driver from the given class loader is used.
		Connection conn;
		try {
			conn = driver.connect(serverURL, properties);
		} catch (SQLException e) {
			String errorMessage = e.toString();
			// Matches the exception's toString text, so a different driver message format or
			// language falls back to null.
			if (errorMessage.startsWith("java.sql.SQLException: Access denied for user ")) {
				// The account didn't work: either no such account, or the password is different.
				return Boolean.FALSE;
			} else {
				// any other failure: cannot tell whether the account is usable.
				return null;
			}
		}
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Returns null iff the specified database name is a valid MySQL database name.
	 * @param s prospective database name
	 */
	public static Validity isValidDatabaseName(String s) {
		int n = s.length();
		boolean allDigits = true;
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// Accepts ASCII letters, digits, '$', '_' and any char from 0x80 up, except the
			// low-surrogate range.
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '$' || c == '_' || (c >= 0x80 && !(c >= 0xDC00 && c <= 0xDFFF))) {
				// Tracks whether every char is a digit; for example "123" is rejected while "a123"
				// is accepted.
				allDigits &= (c >= '0' && c <= '9');
			} else {
				return new Validity(Validity.INVALID);
			}
		}
		// An empty name also reaches this point with allDigits true, so it is rejected before
		// charAt(0) is called.
		if (allDigits) {
			return new Validity(Validity.INVALID);
		}
		// Never true: a space was already rejected by the character loop.
		if (s.charAt(0) == ' ' || s.charAt(n-1) == ' ') {
			return new Validity(Validity.INVALID);
		}
		return null;
	}

	/**
	 * Creates or Configures a MySQL database.
	 * Optionally runs the creation statements, then grants the user all privileges on the database
	 * from each of the allowed client hosts, and finally checks that the user can connect to the database.
	 * 
	 * @param databaseName prospective name for the database
	 * @param creationStatements if non-null, statements executed first, e.g. to create the database
	 * @param userName name of user to which access to database is granted
	 * @param userPassword password for this user account
	 * @param allowedClientHostNames host names or IP addresses of incoming database connections part of the grant
	 * @param adminName name of account with database administration privileges.
	 * @param adminPassword password for this user account
	 * @param hostName word form for serve location
	 * @param port port number for server location
	 * @param driverClassLoader class loader for MySQL Driver class, e.g. as obtained from java.net.URLClassLoader
	 * @param cannotConnectMessageFMT message format used when the user cannot connect to the database afterwards
	 * @param logWriter a PrintWriter to write progress information to.
	 * @return error message on failure, null on success
	 */
	private static String createOrConfigureDatabase(
			String databaseName,						// e.g. "Ralsalor"
			String[] creationStatements,                // when non-null, e.g. "CREATE DATABASE ralsalor";
			String userName,							// e.g. "ralsalor";
			String userPassword,
			String[] allowedClientHostNames,			// e.g. client.example.com, 203.0.113.57
			String adminName,							// e.g. "root"
			String adminPassword,
			String hostName, String port,
			Map<String, String> connectionProperties,
			ClassLoader driverClassLoader,
			String cannotConnectMessageFMT,			// when using the created/configured database, e.g. Messages.DatabaseUtil_cannot_connect_to_freshly_created_database_FMT
			PrintWriter logWriter						// write progress information to.
		) {
		// Checked first because the name is concatenated directly into the SQL below rather than
		// bound as a parameter.
		if (isValidDatabaseName(databaseName) != null) {
			throw new IllegalArgumentException("invalid MySQL database name: " + databaseName);
		}
		
		Object driverOrError = DatabaseUtil.instantiateDriver(DriverClassName, driverClassLoader);
		
		if (driverOrError instanceof String) {
			return (String)driverOrError;
		}
		java.sql.Driver driver = (java.sql.Driver) driverOrError;
		// Connects as admin without a database, since the database may not exist until the
		// creation statements run.
		String serverURL = "jdbc:mysql://" + hostName + ":" + port + "/";

		// Specify the arguments
		Properties properties = new Properties();
		if (connectionProperties != null) properties.putAll(connectionProperties);
		properties.put("user", adminName);
		properties.put("password", adminPassword);
		// Connect through the driver itself rather than DriverManager, so that the driver from the given class loader is used.
		Connection conn;
		try {
			conn = driver.connect(serverURL, properties);
		} catch (SQLException e) {
			return e.toString();
		}
		try {
			if (creationStatements != null) {
				for (String query: creationStatements) {
					Statement stmt = conn.createStatement();
					// Each statement is logged before it runs, so the log shows the statement that
					// failed.
					logWriter.println(query);
					stmt.execute(query);
					stmt.close();
				}
			}
			// grant the user access from each allowed client host; the password is not logged
			String query = "GRANT ALL PRIVILEGES ON " + databaseName + ".* TO ?@? IDENTIFIED BY ?";
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, userName);
			// Parameters 1 and 3 stay bound across executions; only the client host, parameter 2,
			// changes in the loop.
			stmt.setString(3, userPassword);
			// Runs one GRANT per allowed host; an empty array grants nothing but still flushes
			// privileges.
			for (String clientHostName: allowedClientHostNames) {
				stmt.setString(2, clientHostName); // IP address or hostname of application server 
				logWriter.println(query);
				logWriter.println("  ?1 = " + userName);
				logWriter.println("  ?2 = " + clientHostName);
				logWriter.println("  ?3 = ********");
				stmt.execute();
			}
			stmt.close();
			String query1 = "FLUSH PRIVILEGES";
			Statement stmt1 = conn.createStatement();
			logWriter.println(query1);
			// Reloads the grant tables so that the new privileges take effect.
			stmt1.execute(query1);
			stmt1.close();
		} catch (SQLException e) {
			// The first SQL failure stops the remaining statements; statements that already ran
			// are not undone.
			return e.toString();
		}
		finally {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				// just release the connection reference; too bad!
			}
		}

		// The user connection is tested only after the admin connection is closed.
		String databaseURL = getJDBCURL(hostName, port, databaseName);
		SQLException error =
			DatabaseUtil.isConnectableToDatabase(databaseURL, connectionProperties, userName, userPassword, DriverClassName, driverClassLoader, DummyQuery);
		if (error != null) {
			// Format arguments: {0} database name, {1} user name, {2} driver error text.
			return MessageFormat.format(cannotConnectMessageFMT, databaseName, userName, error.toString());
		}
		return null;
	}
	
	/**
	 * Create a MySQL database and grant the specified user access to it.
	 * @param logWriter a PrintWriter to write progress information to.
	 * @return error message on failure, null on success
	 */
	public static String createDatabase(
			String databaseName,
			String userName,
			String userPassword,
			String[] allowedClientHostNames,
			String adminName, String adminPassword,
			String hostName, String port,
			Map<String, String> connectionProperties,
			ClassLoader driverClassLoader,
			PrintWriter logWriter) {
		String stmt1 = "CREATE DATABASE " + databaseName + " CHARACTER SET utf8 COLLATE utf8_general_ci";
		return createOrConfigureDatabase(databaseName,
				new String[] {stmt1},
				userName, userPassword, allowedClientHostNames,
				adminName, adminPassword,
				hostName, port, connectionProperties, driverClassLoader,
				Messages.DatabaseUtil_cannot_connect_to_freshly_created_database_FMT,
				logWriter				
			);
	}
	
	/**
	 * Grant user the right to access a MySQL database.
	 * should only be executed after the creation of the database!
	 * @param logWriter a PrintWriter to write progress information to.
	 * @return error message on failure, null on success
	 */
	public static String grantUserAccessToDatabase(
			String databaseName,
			String userName,
			String userPassword,
			String[] allowedClientHostNames,
			String adminName, String adminPassword,
			String hostName, String port,
			Map<String, String> connectionProperties,
			ClassLoader driverClassLoader,
			PrintWriter logWriter) {
		return createOrConfigureDatabase(
				databaseName,
				null, 
				userName, userPassword, allowedClientHostNames,
				adminName, adminPassword,
				hostName, port, connectionProperties, driverClassLoader,
				Messages.DatabaseUtil_cannot_connect_with_user_after_granting_access_to_database_FMT,
				logWriter
			);
	}

	/**
	 * Gets a variable of MySQL.
	 * @param variable name of variable
	 * @param userName name of MySQL user account
	 * @param userPassword password to account
	 * @param hostName word form of host
	 * @param port port at which database is accessible
	 * @param driverClassLoader class loader to use in querying the database
	 * @return Integer with the value of the variable on success, null when the variable is not found, or an error message string
	 */
	public static Object getVariableValue(String variable, String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, ClassLoader driverClassLoader) {
		Object driverOrError = DatabaseUtil.instantiateDriver(DriverClassName, driverClassLoader);
		
		if (driverOrError instanceof String) {
			// we will return the error message
			return driverOrError;
		}
		java.sql.Driver driver = (java.sql.Driver) driverOrError;
		String serverURL = "jdbc:mysql://" + hostName + ":" + port + "/";
		Properties properties = new Properties();
		if (connectionProperties != null) properties.putAll(connectionProperties);
		properties.put("user", userName);
		properties.put("password", userPassword);
		// Connect through the driver itself rather than DriverManager, so that the driver from the given class loader is used.
		Connection conn;
		try {
			conn = driver.connect(serverURL, properties);
		} catch (SQLException e) {
			return e.toString();
		}
		Integer value = null;
		try {
			// LIKE treats '_' and '%' in the name as wildcards, so rows are filtered again below
			// by exact name.
			PreparedStatement statement = conn.prepareStatement("SHOW VARIABLES LIKE ?");
			statement.setString(1, variable);
			statement.execute();
			ResultSet rs = statement.getResultSet();
			while(rs.next()) {
				if (variable.equals(rs.getString(1))) {
					// Reads the value as an int, which does not hold values above
					// Integer.MAX_VALUE.
					value = new Integer(rs.getInt(2));
					break;
				}
			}
			rs.close();
			statement.close();
		} catch (SQLException e) {
			// On this path the connection is not closed.
			return e.toString();
		}
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Describes the outcome of a variable check. All fields are null when the value passes;
	 * otherwise the message is a format pattern and args are its arguments.
	 */
	public static class VariableCheckResult {
		public final String message;
		public final Object[] args;
		public final String[] documentationURLs;
		
		VariableCheckResult(String message, Object[] args, String[] documentationURLs) {
			this.message = message;
			this.args = args;
			this.documentationURLs = documentationURLs;
		}	
	}
	
	/**
	 * Checks whether the MySQL variable max_allowed_packet is at least 16 megabytes.
	 * A null return value means cannot check.
	 * @param userName User information for the database connection
	 * @param userPassword
	 * @param hostName
	 * @param port
	 * @param driverClassLoader class loader for MySQL access
	 * @return VariableCheckResult from which a user message can be extracted, or null to indicate a failure to check
	 */
	public static VariableCheckResult checkMaxAllowedPacket(String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, ClassLoader driverClassLoader) {
		String variable = "max_allowed_packet";
		// Possible results: an Integer, null when the variable is missing, or an error String.
		// Only an Integer leads to a result object.
		Object result = MySQLUtil.getVariableValue("max_allowed_packet", userName, userPassword, hostName, port, connectionProperties, driverClassLoader);
		if (result instanceof Integer) {
			int value = ((java.lang.Integer)result).intValue();
			// 16 MiB is 16777216 bytes; the value 4194304 gives 4 in the megabytes argument.
			int threshold = 16 * 1024 * 1024;
			if (value < threshold) {
				// Cloned so that changing the fraction digits does not alter a shared formatter.
				NumberFormat fmt = (NumberFormat) NumberFormat.getNumberInstance().clone();
				fmt.setMinimumFractionDigits(0);
				fmt.setMaximumFractionDigits(2);
				String message = Messages.MySQLUtil_max_allowed_packet_problem_FMT;
				// Argument order: variable name, raw byte count, formatted megabytes, then two
				// documentation titles matching documentationURLs.
				Object[] args = {
						variable,
						Integer.valueOf(value),
						MessageFormat.format(Messages.MySQLUtil_megabytes_FMT, fmt.format(value/(double)1048576)),
						"Server System Variables",
						"Packet too large"
					};
				String[] documentationURLs = new String[] {
						"http://dev.mysql.com/doc/refman/5.5/en/server-system-variables.html",
						"http://dev.mysql.com/doc/refman/5.5/en/packet-too-large.html"
				};
				return new VariableCheckResult(message, args, documentationURLs);
			} else {
				// An empty result means the check passed.
				return new VariableCheckResult(null, null, null);
			}
		} else {
			return null;
		}		
	}

	/**
	 * Checks whether the MySQL variable innodb_log_file_size is at least 10 times the 16 megabytes
	 * that max_allowed_packet should allow, since InnoDB refuses to write in one transaction a BLOB
	 * larger than a tenth of its redo log.
	 * A null return value means cannot check.
	 * @return VariableCheckResult from which a user message can be extracted, or null to indicate a failure to check
	 */
	public static VariableCheckResult checkInnoDBLogFileSize(String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, ClassLoader driverClassLoader) {
		String variable = "innodb_log_file_size";
		Object result = MySQLUtil.getVariableValue(variable, userName, userPassword, hostName, port, connectionProperties, driverClassLoader);
		if (result instanceof Integer) {
			int value = ((Integer) result).intValue();
			int threshold = 10 * 16 * 1024 * 1024;
			if (value < threshold) {
				NumberFormat fmt = (NumberFormat) NumberFormat.getNumberInstance().clone();
				fmt.setMinimumFractionDigits(0);
				fmt.setMaximumFractionDigits(2);
				Object[] args = {
						variable,
						Integer.valueOf(value),
						MessageFormat.format(Messages.MySQLUtil_megabytes_FMT, fmt.format(value/(double)1048576)),
						"Server System Variables",
						"InnoDB Configuration"
					};
				String[] documentationURLs = new String[] {
						DatabaseDocumentation.MYSQL_SYSTEM_VARIABLES,
						DatabaseDocumentation.MYSQL_SYSTEM_VARIABLE_INNODB_LOG_FILE_SIZE
				};
				return new VariableCheckResult(Messages.MySQLUtil_innodb_log_file_size_problem_FMT, args, documentationURLs);
			} else {
				return new VariableCheckResult(null, null, null);
			}
		} else {
			return null;
		}
	}
}
