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
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * Provides convenience methods to create / configure SQL Server databases.
 */
public class SQLServerUtil {
	
	// Default value for the application name (connection) attribute.
	private static final String APPLICATION_NAME = "MobileFirst";
	
	
	// Enum for the different authentication types
	public enum AuthenticationType {
		WindowsAuth,
		SQLServerAuth,
		Kerberos,
		NTLM
	}
	
	
	/**
	 * Class representing a type of SQL Server JDBC driver. 
	 */
	public static abstract class JDBCDriverType {
		
		private final String vendor;
		private final String driverClassName;
		private final String urlPrefix;
		private final String jarFilePattern;
		
		/**
		 * The constructor is package-private, so only code in this package can define driver
		 * types. The three constants below are the types this class itself recognizes.
		 */
		JDBCDriverType(String vendor, String driverClassName, String urlPrefix, String jarFilePattern) {
			this.vendor = vendor;
			this.driverClassName = driverClassName;
			this.urlPrefix = urlPrefix;
			this.jarFilePattern = jarFilePattern;
		}
		
		/**
		 * Returns the vendor of this JDBC driver.
		 * Does not change the reference (String instance) returned.
		 */
		public String getVendor() {
			return this.vendor;
		}
		
		/**
		 * Returns the class name of this JDBC driver.
		 * Does not change the reference (String instance) returned.
		 */
		public String getDriverClassName() {
			return this.driverClassName;
		}
		
		/**
		 * Returns the JDBC URL to use with this JDBC driver.
		 */
		public abstract String getJDBCURL(String hostName, String port, AuthenticationType auth, String databaseName);
		
		/**
		 * Returns the JDBC URL prefix used starting JDBC URL for this JDBC driver. Used to detect if a URL is created by this driver or by a different one.
		 * Does not change the reference (String instance) returned.
		 */
		public String getJDBCURLPrefix() {
			return this.urlPrefix;
		}
		
		/**
		 * Returns a pattern that the JAR file containing this JDBC driver should follow.
		 * Does not change the reference (String instance) returned.
		 */
		public String getJarFilePattern() {
			return this.jarFilePattern;
		}
		
		@Override
		public String toString() {
			// The class name with the vendor identifies the type in logs. Anonymous subclasses
			// would otherwise print a generated class name.
			return JDBCDriverType.class.getName() + "[" + this.vendor + "]";
		}
	}
	
	
	/**
	 * Constant for the JDBC driver distributed by Microsoft.
	 */
	public static JDBCDriverType MicrosoftDriver = new JDBCDriverType("Microsoft", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver:", "sqljdbc4.jar") {
		
		@Override
		public String getJDBCURL(String hostName, String port, AuthenticationType auth, String databaseName) {
			
			String authProperties;
			
			// WindowsAuth and NTLM produce the same properties for this driver. SQLServerAuth adds
			// none, so the credentials come only from the user and password connection properties.
			if (auth == AuthenticationType.WindowsAuth) {
				
				authProperties = ";integratedSecurity=true";
				
			} else
			
			if (auth == AuthenticationType.SQLServerAuth) {
				
				authProperties = "";
				
			} else
			
			if (auth == AuthenticationType.Kerberos) {
				
				authProperties = ";integratedSecurity=true;authenticationScheme=JavaKerberos";
				
			} else
			
			if (auth == AuthenticationType.NTLM) {
				
				authProperties = ";integratedSecurity=true";
				
			} else {
				
				throw new IllegalArgumentException("Unsupported authentication type: " + auth);
				
			}
			
			return "jdbc:sqlserver://" + hostName + ":" + port + authProperties
				+ (databaseName != null ? ";databaseName={" + databaseName + "}" : "")
				+ ";applicationName=" + APPLICATION_NAME;
		}
		
	};
	
	/**
	 * Constant for the JDBC driver distributed by DataDirect.
	 */
	public static JDBCDriverType DataDirectDriver = new JDBCDriverType("DataDirect", "com.ddtek.jdbc.sqlserver.SQLServerDriver", "jdbc:datadirect:sqlserver:", "sqlserver.jar") {
		
		@Override
		public String getJDBCURL(String hostName, String port, AuthenticationType auth, String databaseName) {
			
			String authProperties;
			
			if (auth == AuthenticationType.WindowsAuth) {
				
				authProperties = ";authenticationMethod=auto";
				
			} else
			
			if (auth == AuthenticationType.SQLServerAuth) {
				
				authProperties = ";authenticationMethod=userIdPassword";
				
			} else
			
			if (auth == AuthenticationType.Kerberos) {
				
				authProperties = ";authenticationMethod=kerberos";
				
			} else
			
			if (auth == AuthenticationType.NTLM) {
				
				authProperties = ";authenticationMethod=ntlmjava";
				
			} else {
				
				throw new IllegalArgumentException("Unsupported authentication type: " + auth);
				
			}
			
			// The format is the same as for the Microsoft driver apart from the prefix and the
			// authenticationMethod values.
			return "jdbc:datadirect:sqlserver://" + hostName + ":" + port + authProperties
				+ (databaseName != null ? ";databaseName={" + databaseName + "}" : "")
				+ ";applicationName=" + APPLICATION_NAME;
		}
		
	};

	/**
	 * Constant for the JDBC driver distributed by jtds.
	 */
	public static JDBCDriverType jTDSDriver = new JDBCDriverType("jTDS", "net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sqlserver:", "jtds-*.jar") {
		
		@Override
		public String getJDBCURL(String hostName, String port, AuthenticationType auth, String databaseName) {
			
			String authProperties;
			
			if (auth == AuthenticationType.WindowsAuth) {
				
				authProperties = ";useNTLMv2=true";
				
			} else
			
			if (auth == AuthenticationType.SQLServerAuth) {
				
				authProperties = "";
				
			} else
			
			if (auth == AuthenticationType.NTLM) {
				
				authProperties = ";useNTLMv2=true";
				
			} else {
				
				// This driver has no Kerberos branch, so Kerberos falls through to this exception.
				throw new IllegalArgumentException("Unsupported authentication type: " + auth);
				
			}
			
			// The database name is appended as a "/name" suffix rather than as a braced property.
			return "jdbc:jtds:sqlserver://" + hostName + ":" + port + authProperties
				+ (databaseName != null ? "/" + databaseName : "")
				+ ";appName=" + APPLICATION_NAME;
		}
		
	};
	
	
	/**
	 * Simple query that merely checks that a connection is established.
	 */
	public static final String DummyQuery = "SELECT 1";


	private static final boolean databaseVerbose = false;
	
	
	/**
	 * Adds an entry in a JDBC url formatted incorrectly, by just appending the entry at the end.
	 * @param url url. Must not be null. Does not change the reference (String instance) passed.
	 * @param property property. Must not be null. Does not change the reference (String instance) passed.
	 * @param value value. Must not be null. Does not change the reference (String instance) passed.
	 * @return new JDBC url with the property added. Always a new reference (String instance) returned, with the original url reference untouched.
	 */
	public static String addProperty(String url, String property, String value) {
		return url + ";" + property + "={" + value + "}";
	}
	
	/**
	 * Adds entries in a JDBC url formatted incorrectly, by just appending them at the end.
	 * @param url url. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @return new JDBC url with the properties added, or the original url if connectionProperties is null.
	 */
	public static String addProperties(String url, Map<String, String> connectionProperties) {
		
		if (connectionProperties != null) {
			
			final StringBuilder propertiesSuffix = new StringBuilder();
			
			// Entries are appended in the map's iteration order. Each value is braced as in
			// addProperty. An empty map returns a string equal to url.
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				final String name = entry.getKey();
				final String value = entry.getValue();
				
				propertiesSuffix.append(";");
				propertiesSuffix.append(name);
				propertiesSuffix.append("={");
				propertiesSuffix.append(value);
				propertiesSuffix.append("}");
			}
			
			return url + propertiesSuffix.toString();
			
		} else {
			
			return url;
		}
		
	}
	
	
	/**
	 * Removes all occurrences of a property named property in a JDBC url formatted incorrectly.
	 * The match is case-insensitive.
	 * @param url url. Must not be null. Does not change the reference (String instance) passed.
	 * @param property property. Must not be null. Does not change the reference (String instance) passed.
	 * @return JDBC url with the property removed; the original url if it has no properties.
	 */
	public static String removeProperty(String url, String property) {
		final String propertyLowercased = property.toLowerCase(Locale.US);
		final int propertyLength = property.length();
		char c;
		final int length = url.length();
		int start = url.indexOf(';');
		if (start < 0) {
			return url;
		}
		final StringBuilder buf = new StringBuilder();
		buf.append(url.substring(0, start));
		int end;
		while (start < length) {
			boolean insideBraces = false;
			for (end = start + 1; end < length; ++end) {
				c = url.charAt(end);
				// Braces are not counted, so nesting is not supported. The first '}' after any '{'
				// ends the protected region.
				if (c == '{') {
					insideBraces = true;
					continue;
				}
				
				if (c == '}') {
					insideBraces = false;
					continue;
				}
				
				if (c == ';' && !insideBraces) {
					break;
				}
			}
			
			if (insideBraces) {
				// Sub-sub-string not closed properly, just append whatever final remains;
				// we cannot tell any more where the end of a property is, if any.
				buf.append(url.substring(start));
				break;
			}
			
			// If we have found the property, remove it by not appending it.
			//   We have a match if the property's name matches.
			if (
				(start + 1 + propertyLength >= end)
				||
				(!url.substring(start + 1, start + 1 + propertyLength).toLowerCase(Locale.US).equals(propertyLowercased))
				||
				(url.charAt(start + 1 + propertyLength) != '=')
			) {
				
				// If we have not yet found the property to be removed, just keep going
				//   By appending the current sub-string.
				buf.append(url.substring(start, end));
			}
			
			// If there are more properties, move on to them.
			start = end;
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns the value of a named property in a JDBC url formatted incorrectly.
	 * Returns the first value encountered for the property; if the property
	 * is defined more than once in the URL but with different values, only the
	 * first value is returned.
	 * The match on the property's name is case-insensitive.
	 * @param url url. Must not be null. Does not change the reference (String instance) passed.
	 * @param property property. Must not be null. Does not change the reference (String instance) passed.
	 * @return value of the property requested, or null if not found.
	 * The original url reference is untouched.
	 */
	public static String getProperty(String url, String property) {
		final String propertyLowercased = property.toLowerCase(Locale.US);
		final int propertyLength = property.length();
		char c;
		final int length = url.length();
		int start = url.indexOf(';');
		if (start < 0) {
			return null;
		}
		int end;
		// The segment scan is the same as in removeProperty, so both methods agree on where a
		// property ends. The loop returns the first match, so later duplicates are ignored.
		while (start < length) {
			boolean insideBraces = false;
			for (end = start + 1; end < length; ++end) {
				c = url.charAt(end);
				if (c == '{') {
					insideBraces = true;
					continue;
				}
				
				if (c == '}') {
					insideBraces = false;
					continue;
				}
				
				if (c == ';' && !insideBraces) {
					break;
				}
			}
			
			if (insideBraces) {
				// Sub-sub-string not closed properly;
				// we cannot tell any more where the end of a property is, if any.
				return null;
			}
			
			// If we have found the property, return its (first) value.
			//   We have a match if the property's name matches.
			if (
				(start + 1 + propertyLength < end)
				&&
				(url.substring(start + 1, start + 1 + propertyLength).toLowerCase(Locale.US).equals(propertyLowercased))
				&&
				(url.charAt(start + 1 + propertyLength) == '=')
			) {
				
				// Found the property, grab its value, without surrounding braces if any.
				
				String value = url.substring(start + 1 + propertyLength + 1, end); // + 1 to omit the '=' sign
				
				// Braces are stripped only when the value both starts and ends with them.
				// ";databaseName={my;db}" yields "my;db", and ";x=plain" yields "plain".
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				
				return value;
			}
			
			// If there are more properties, move on to them.
			start = end;
		}
		
		return null;
	}
	
	
	/**
	 * Checks password validity.
	 * No password restrictions are applied.
	 */
	public static boolean isValidPassword(String password) {
		// Any password is accepted. The argument is not read, so null also returns true.
		return true;
	}
	
	
	/**
	 * Checks that a file not only matches its name but is a valid SQL Server driver.
	 * @param filename full filename. Must not be null. Does not change the reference (String instance) passed.
	 * @return one of the JDBC driver variables, or null if not valid
	 */
	public static JDBCDriverType isValidSQLServerDriverJar(String filename) {
		// The extension and the file-system checks run before the archive is opened. A file that
		// is not a readable zip makes the constructor throw, and that case returns null.
		if (!filename.endsWith(".jar")) {
			return null;
		}
		
		final File file = new File(filename);
		if (!file.exists()) {
			return null;
		}
		
		if (!file.isFile()) {
			return null;
		}
		
		try {
			final ZipFile jar = new ZipFile(file);
			
			JDBCDriverType foundType = null;
			// The driver class is looked up as a .class entry inside the archive. The checks run
			// in this order, and the first match wins if an archive contains several drivers.
			if (jar.getEntry(MicrosoftDriver.getDriverClassName().replace('.', '/') + ".class") != null) {
				foundType = MicrosoftDriver;
			} else
			if (jar.getEntry(DataDirectDriver.getDriverClassName().replace('.', '/') + ".class") != null) {
				foundType = DataDirectDriver;
			} else
			if (jar.getEntry(jTDSDriver.getDriverClassName().replace('.', '/') + ".class") != null) {
				foundType = jTDSDriver;
			}
			
			jar.close();
			
			return foundType;
			
		} catch (final IOException ioe) {
			return null;
		}
	}
	
	
	/**
	 * Returns the classpath required by a SQL Server driver.
	 * Today, just a single JAR.
	 * @param driverJarFileName JAR filename. Must not be null. Does not change the reference (String instance) passed.
	 * @return classpath. Never null; always a new reference (array instance) returned.
	 */
	public static File[] getDriverClassPath(String driverJarFileName) {
		// The file is not checked for existence here.
		return new File[] {new File(driverJarFileName)};
	}
	
	
	/** The user name is OK if it is a valid user name. */
	public static boolean isValidUserLogin(String userName) {
		return DatabaseUtil.isValidUserName(userName);
	}
	
	/**
	 * Connect to SQL Server to check if a password is valid for that login.
	 * The login is supposed to exist; no check is made on this.
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param instanceURL instance-level JDBC URL. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the password is correct. Boolean.FALSE if the password is incorrect. Null if a different error occurs.
	 */
	public static Boolean isUserLoginValid(String userName, String userPassword, String instanceURL, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		final Object driverOrError = DatabaseUtil.instantiateDriver(driverType.getDriverClassName(), driverClassLoader);
		if (driverOrError instanceof Throwable) {
			return null;
		}
		
		final Driver driver = (Driver) driverOrError;
		
		final Properties properties = new Properties();
		if (connectionProperties != null) {
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
		}
		// user and password are put after the caller's connection properties. Any entries with
		// those keys in connectionProperties are therefore overridden.
		properties.put("user", userName);
		properties.put("password", userPassword);
		
		final Connection conn;
		try {
			
			conn = driver.connect(instanceURL, properties);

		} catch (SQLException sqle) {
			
			final int errorCode = sqle.getErrorCode();
			// Only error 18456 maps to FALSE. Every other connection failure, such as an
			// unreachable host, returns null, so callers can tell a wrong password apart from
			// other problems.
			if (errorCode == 18456) {
				// Bad credentials
				return Boolean.FALSE;
			}
			
			return null;
		}
		
		try {
			
			// The login has already succeeded at this point. A failure while closing is only
			// logged and still gives TRUE.
			conn.close();
			
		} catch (SQLException sqle) {
			
			System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
			sqle.printStackTrace();

		}
		
		return Boolean.TRUE;
	}
	
	/**
	 * Connect to SQL Server to check if a password is valid for that login.
	 * The login is supposed to exist; no check is made on this.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the password is correct. Boolean.FALSE if the password is incorrect. Null if a different error occurs.
	 */
	public static Boolean isUserLoginValid(AuthenticationType userAuth, String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		// A null database name builds an instance-level URL, so only the login is tested and no
		// database is selected.
		final String instanceURL = driverType.getJDBCURL(hostName, port, userAuth, null);
		
		return isUserLoginValid(userName, userPassword, instanceURL, connectionProperties, driverType, driverClassLoader);
	}
	
	
	/**
	 * A database name must follow rules specified as per SQL Server syntax.
	 */
	public static boolean isValidDatabaseName(String name) {
		final int length = name.length();
		
		for (int i = 0; i < length; ++i) {
			final char c = name.charAt(i);
			// A character is rejected only when it is both in the flagged set and either below
			// 0x80 or a low surrogate (0xDC00..0xDFFF). So ASCII control characters, '"', '[',
			// ']', '{' and '}' are refused, and so is a lone low surrogate. Other non-ASCII
			// characters pass; for example "é" (0xE9) is accepted, while "a]b" is rejected.
			if ( (c < 0x20) || (c >= 0x7F) || (c == '"') || (c == '[') || (c == ']') || (c == '{') || (c == '}')) {
				
				if ((c < 0x80) || ((c >= 0xdc00) && (c <= 0xdfff))) {
					
					return false;
				}
			}
		}
		
		// The length is checked after the character loop, so an empty name skips the loop and is
		// refused here. Names of 1 to 123 characters are accepted.
		if (length < 1 || length > 123) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Surrounds a SQL identifier with square brackets, escaping any closing bracket inside it.
	 * @param identifier a string identifier to quote. Must not null.
	 * @return the quoted identifier
	 */
	private static String sqlQuote(String identifier) {
		
		// Doubling ']' keeps the identifier inside one bracketed name. For example, "a]b" becomes
		// "[a]]b]".
		return '[' + identifier.replace("]", "]]") + ']';
	}
	
	
	/**
	 * Connect to SQL Server to check if a database exists.
	 * This is done by connecting to the instance and querying DB_ID for the database name.
	 * @param databaseName name of the database to check for existence. Must not be null. Does not change the reference (String instance) passed.
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param instanceURL instance-level JDBC URL. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the database exists. Boolean.FALSE if the database does not exist. Null if a different error occurs.
	 */
	public static Boolean isDatabaseExisting(String databaseName, String userName, String userPassword, String instanceURL, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		final Object driverOrError = DatabaseUtil.instantiateDriver(driverType.getDriverClassName(), driverClassLoader);
		if (driverOrError instanceof Throwable) {
			return null;
		}
		
		final Driver driver = (Driver) driverOrError;
		
		final Properties properties = new Properties();
		if (connectionProperties != null) {
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
		}
		properties.put("user", userName);
		properties.put("password", userPassword);
		
		final Connection conn;
		try {
			
			conn = driver.connect(instanceURL, properties);

		} catch (SQLException sqle) {
			
			return null;
		}
		
		try {
			
			try {
				
				// DB_ID returns NULL for an unknown database name. The name is bound as a
				// parameter, so it needs no quoting.
				final PreparedStatement stmt = conn.prepareStatement("SELECT DB_ID(?)");
				try {
					stmt.setString(1, databaseName);
					
					final ResultSet rs = stmt.executeQuery();
					// A query with no result row is treated as an error, not as "does not exist".
					if (!rs.next()) {
						
						return null;
					}
					final String value = rs.getString(1);
					return value != null ? Boolean.TRUE : Boolean.FALSE;
				} finally {
					stmt.close();
				}
				
			} catch (SQLException sqle) {
				
				return null;
			}
			
		} finally {
			
			try {
				
				conn.close();
				
			} catch (SQLException sqle) {
				
				System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
				sqle.printStackTrace();
				
			}
		}
	}
	
	/**
	 * Check if a database exists in SQL Server.
	 * @param databaseName database name. Must not be null. Does not change the reference (String instance) passed.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the database exists. Boolean.FALSE if the database does not exist. Null if a different error occurs.
	 */
	public static Boolean isDatabaseExisting(String databaseName, AuthenticationType userAuth, String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		// The URL is instance-level because the database may not exist. Its existence is checked
		// with a query instead.
		final String instanceURL = driverType.getJDBCURL(hostName, port, userAuth, null);
		
		return isDatabaseExisting(databaseName, userName, userPassword, instanceURL, connectionProperties, driverType, driverClassLoader);
	}
	
	
	/**
	 * Connect to SQL Server to check if a database exists and is accessible using the given credentials.
	 * This is done by creating an actual connection to the database.
	 * @param databaseName name of the database to check for accessibility. Must not be null. Does not change the reference (String instance) passed.
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param instanceURL instance-level JDBC URL. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the database is accessible. Boolean.FALSE if the connection fails. Null if the driver cannot be instantiated.
	 */
	public static Boolean isDatabaseAccessible(String databaseName, String userName, String userPassword, String instanceURL, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		final Object driverOrError = DatabaseUtil.instantiateDriver(driverType.getDriverClassName(), driverClassLoader);
		if (driverOrError instanceof Throwable) {
			return null;
		}
		
		final Driver driver = (Driver) driverOrError;
		
		final Properties properties = new Properties();
		if (connectionProperties != null) {
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
		}
		properties.put("user", userName);
		properties.put("password", userPassword);
		
		// The database is selected by appending a braced databaseName property to the instance
		// URL, so a ';' inside the name stays part of the name.
		final String databaseURL = addProperty(instanceURL, "databaseName", databaseName);
		
		final Connection conn;
		try {
			
			conn = driver.connect(databaseURL, properties);

		} catch (SQLException sqle) {
			
			// Every connection failure maps to FALSE here, whether the cause is a missing
			// database, bad credentials or an unreachable server. Only a driver that cannot be
			// instantiated gives null.
			return Boolean.FALSE;
		}
		try {
			
			return Boolean.TRUE;
			
		} finally {
			
			try {
				
				conn.close();
				
			} catch (SQLException sqle) {
				
				System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
				sqle.printStackTrace();
				
			}
		}
	}
	
	/**
	 * Check if a database can be accessed with a login in SQL Server.
	 * @param databaseName name of the database to check for existence. Must not be null. Does not change the reference (String instance) passed.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName login. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return Boolean.TRUE if the database is accessible. Boolean.FALSE if the connection fails. Null if the driver cannot be instantiated.
	 */
	public static Boolean isDatabaseAccessible(String databaseName, AuthenticationType userAuth, String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		final String instanceURL = driverType.getJDBCURL(hostName, port, userAuth, null);
		
		return isDatabaseAccessible(databaseName, userName, userPassword, instanceURL, connectionProperties, driverType, driverClassLoader);
	}
	
	
	/**
	 * Creates a database user for a login and grants it the db_owner role in a database.
	 * If the user already exists, nothing else is done.
	 * @param conn database connection. Must not be null.
	 * Closing the connection is responsibility of the caller.
	 * @param userName login name. Must not be null. Does not change the reference (String instance) passed.
	 * @param logWriter a writer where to write commands being executed
	 * @return Null if every operation succeeds; an error message if any error occurs.
	 */
	private static String createUserAndGrantRole(Connection conn, String userName, PrintWriter logWriter) {
		// Each login is mapped to a database user of the same name. The name may contain a
		// space or a ']', so it must go through sqlQuote.
		final String userInDatabase = userName;
		
			// Create user
			
			try {
				// Identifiers cannot be bound as parameters in CREATE USER, so both names are
				// bracket-quoted instead.
				final String query = "CREATE USER " + sqlQuote(userInDatabase) + " FROM LOGIN " + sqlQuote(userName);
				final Statement stmt = conn.createStatement();
				try {
					
					// The statement is logged before it runs, so the log also shows the statement
					// that failed.
					logWriter.println(query);
					stmt.execute(query);
					
				} finally {
					stmt.close();
				}
				
			} catch (SQLException sqle) {
				
				// Error 15023 (the user already exists) and error 15063 (the login already has a
				// user in this database) return success immediately, so the role grant below is
				// skipped for an existing user.
				if (sqle.getErrorCode() == 15023 || sqle.getErrorCode() == 15063) {
					// The user already exists.
					return null;
				} else {
					return sqle.toString();
				}
			}
			
			// Assign user to role
			
			try {
				final String role = "db_owner";
				// Unlike CREATE USER, the stored procedure accepts bound parameters, so no quoting
				// is needed here.
				final String query = "EXEC sp_addrolemember ?, ?";
				final PreparedStatement stmt = conn.prepareStatement(query);
				try {
					stmt.setString(1, role);
					stmt.setString(2, userInDatabase);
					
					logWriter.println(query);
					logWriter.println("  ?1 = " + role);
					logWriter.println("  ?2 = " + userInDatabase);
					stmt.execute();
					
				} finally {
					stmt.close();
				}
				
			} catch (SQLException sqle) {
				
				return sqle.toString();
			}
			
			return null;
	}
	
	/**
	 * Creates or configures a database, connecting with a privileged user to do so.
	 * @param databaseName database name. Must not be null. Does not change the reference (String instance) passed.
	 * @param creationStatements SQL statements to create the database. If null, then the operation is taken to be configuration instead of creation.
	 * Does not change the reference (array instance) passed;
	 * Does not change the references (String instances) returned by the array.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName user login to grant access to the database created. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password for the user login. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminAuth type of authentication used by the admin login <code>adminName</code>
	 * @param adminName user privileged administrative login used to create the database. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminPassword password for the admin login. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @param cannotConnectMessageFMT a "MessageFormat" string which contains a specific message when errors occured
	 * @param logWriter an writer where to write command being executed 
	 * @return null if user logged in successfully, or error message if any problem happened
	 */
	private static String createOrConfigureDatabase(String databaseName, String[] creationStatements, AuthenticationType userAuth, String userName, String userPassword, AuthenticationType adminAuth, String adminName, String adminPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader, String cannotConnectMessageFMT, PrintWriter logWriter) {
		// An invalid name throws instead of returning an error message. The check runs before any
		// driver or connection work.
		if (!isValidDatabaseName(databaseName)) {
			throw new IllegalArgumentException("invalid SQL Server database name: " + databaseName);
		}
		
		final Object driverOrError = DatabaseUtil.instantiateDriver(driverType.getDriverClassName(), driverClassLoader);
		if (driverOrError instanceof Throwable) {
			return ((Throwable) driverOrError).toString();
		}
		
		final Driver driver = (Driver) driverOrError;
		
		final Properties properties = new Properties();
		if (connectionProperties != null) {
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
		}
		properties.put("user", adminName);
		properties.put("password", adminPassword);
		
		// A null creationStatements skips creation only. The steps that follow, granting access
		// and verifying the login, run in both modes.
		if (creationStatements != null) {
			
			// Creation connects at server level with no databaseName, because the database does
			// not exist yet.
			final String serverURL = driverType.getJDBCURL(hostName, port, adminAuth, null);
			
			final Connection conn;
			try {
				
				conn = driver.connect(serverURL, properties);

			} catch (SQLException sqle) {
				
				return sqle.toString();
			}
			
			try {
				
				try {
					
					// The statements run in order and stop at the first failure. Statements that
					// already ran are not undone.
					for (final String query : creationStatements) {
						
						final Statement stmt = conn.createStatement();
						try {
							
							logWriter.println(query);
							stmt.execute(query);
							
						} finally {
							stmt.close();
						}
					}
					
				} catch (SQLException sqle) {

					return sqle.toString();
				}
				
			} finally {
				
				try {
					
					conn.close();
					
				} catch (SQLException sqle) {
					
					System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
					sqle.printStackTrace();
					
				}
			}
		}
		
		// The admin credentials are reused to open the new database, because the user is created
		// inside it.
		final String databaseURL = driverType.getJDBCURL(hostName, port, adminAuth, databaseName);
		
		final Connection conn;
		try {
			
			conn = driver.connect(databaseURL, properties);

		} catch (SQLException sqle) {
			
			return sqle.toString();
			
		}
		
		try {
			
			final String errorMessage =  createUserAndGrantRole(conn, userName, logWriter);
			if (errorMessage != null) {
				return errorMessage;
			}
			
		} finally {
			
			try {
				
				conn.close();
				
			} catch (SQLException sqle) {
				
				System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
				sqle.printStackTrace();
			}
			
		}
		
		// The final check connects as the user, with the user's own authentication type and the
		// original connectionProperties rather than the admin's. This proves the grant actually
		// works.
		final String userDatabaseURL = driverType.getJDBCURL(hostName, port, userAuth, databaseName);
		
		final SQLException error = DatabaseUtil.isConnectableToDatabase(userDatabaseURL, connectionProperties, userName, userPassword, driverType.getDriverClassName(), driverClassLoader, DummyQuery);
		if (error != null) {
			// The message format receives {0} = database name, {1} = user name and {2} = the
			// connection error.
			return MessageFormat.format(cannotConnectMessageFMT, databaseName, userName, error.toString());
		}
		
		return null;
	}
	
	/**
	 * Creates a database in SQL Server.
	 * @param databaseName database name. Must not be null. Does not change the reference (String instance) passed.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName user login to grant access to the database created. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password for the user login. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminAuth type of authentication used by the admin login <code>adminName</code>
	 * @param adminName user privileged administrative login used to create the database. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminPassword password for the admin login. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return null if the database is created and access granted to the user. Otherwise, an error message is returned.
	 */
	public static String createDatabase(String databaseName, AuthenticationType userAuth, String userName, String userPassword, AuthenticationType adminAuth, String adminName, String adminPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader, PrintWriter logWriter) {
		
		// The name has already passed isValidDatabaseName, and sqlQuote doubles any ']' it
		// contains. For example, "wl" gives "CREATE DATABASE [wl]".
		final String stmt1 = "CREATE DATABASE " + sqlQuote(databaseName);

		return createOrConfigureDatabase(databaseName, new String[] {stmt1}, userAuth, userName, userPassword, adminAuth, adminName, adminPassword, hostName, port, connectionProperties, driverType, driverClassLoader, Messages.SQLServerUtil_cannot_connect_to_freshly_created_database_FMT, logWriter);
	}
	
	/**
	 * Assigns a login access to a database in SQL Server.
	 * @param databaseName database name. Must not be null. Does not change the reference (String instance) passed.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName user login to grant access to the database. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password for the user login. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminAuth type of authentication used by the admin login <code>adminName</code>
	 * @param adminName user privileged administrative login. Must not be null. Does not change the reference (String instance) passed.
	 * @param adminPassword password for the admin login. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return null if access is granted to the user. Otherwise, an error message is returned.
	 */
	public static String grantLoginAccessToDatabase(String databaseName, AuthenticationType userAuth, String userName, String userPassword, AuthenticationType adminAuth, String adminName, String adminPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader, PrintWriter logWriter) {
		
		// A null statement array selects configure-only mode. The database must already exist, and
		// only the user and role are set up.
		return createOrConfigureDatabase(databaseName, null, userAuth, userName, userPassword, adminAuth, adminName, adminPassword, hostName, port, connectionProperties, driverType, driverClassLoader, Messages.SQLServerUtil_cannot_connect_with_user_after_granting_access_to_database_FMT, logWriter);
	}
	

	/**
	 * Checks if a login can create databases.
	 * @param userAuth type of authentication used by the login <code>userName</code>
	 * @param userName login to check. Must not be null. Does not change the reference (String instance) passed.
	 * @param userPassword password for the user login. Must not be null. Does not change the reference (String instance) passed.
	 * @param hostName host name. Must not be null. Does not change the reference (String instance) passed.
	 * @param port port. Must not be null. Does not change the reference (String instance) passed.
	 * @param connectionProperties connection properties. Null is allowed. Does not change the reference (Map instance) passed.
	 * @param driverType JDBC driver type. Must not be null. A reference to the constants defined above (static instances).
	 * @param driverClassLoader class loader to instantiate the driver.
	 * @return TRUE if the user has the required permission. FALSE if the permission is denied. Null otherwise
	 */
	public static Boolean canCreateDatabases(AuthenticationType userAuth, String userName, String userPassword, String hostName, String port, Map<String, String> connectionProperties, JDBCDriverType driverType, ClassLoader driverClassLoader) {
		
		final Object driverOrError = DatabaseUtil.instantiateDriver(driverType.getDriverClassName(), driverClassLoader);
		if (driverOrError instanceof Throwable) {
			return null;
		}
		
		final Driver driver = (Driver) driverOrError;
		
		final Properties properties = new Properties();
		if (connectionProperties != null) {
			for (final Map.Entry<String, String> entry : connectionProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
		}
		properties.put("user", userName);
		properties.put("password", userPassword);
		
		final String serverURL = driverType.getJDBCURL(hostName, port, userAuth, null);
		
		// Dummy database name used only for the creation attempt.
		final String databaseName = "DUMMY";
		
		final Connection conn;
		try {
			
			// A connection failure returns null rather than FALSE. This keeps a bad login or an
			// unreachable server apart from a missing permission.
			conn = driver.connect(serverURL, properties);

		} catch (SQLException sqle) {
			
			// Problem with the connection.
			return null;
		}
		
		try {
			
			try {
				
				final Statement stmt = conn.createStatement();
				try {
					
					// The file name is invalid, so the creation is expected to fail.
					stmt.execute("CREATE DATABASE " + sqlQuote(databaseName) + " ON ( NAME = 'DUMMYNAME', FILENAME = '<*>' )");
					
				} finally {
					stmt.close();
				}
					
				// No exception thrown by SQL Server; the outcome is unknown.
				return null;
				
			} catch (SQLException sqle) {
				
				// Only error codes 262, 1801 and 5105 give a definite answer. Any other code
				// returns null, so callers must treat null as "unknown" and not as "denied".
				if (sqle.getErrorCode() == 262) {
					// Permission denied.
					return Boolean.FALSE;
				}
				
				if (sqle.getErrorCode() == 1801) {
					// The database already exists: this is not a permission problem.
					return Boolean.TRUE;
				}
				if (sqle.getErrorCode() == 5105) {
					// File error: this is not a permission problem.
					return Boolean.TRUE;
				}
				
				// Unknown.
				return null;
			}
			
		} finally {
			
			try {
				
				conn.close();
				
			} catch (SQLException sqle) {
				
				System.err.println(sqle.getClass().getName() + " " + sqle.getErrorCode());
				sqle.printStackTrace();
				
			}
		}
	}
	
}
