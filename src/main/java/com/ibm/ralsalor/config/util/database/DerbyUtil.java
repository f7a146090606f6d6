/*
 * Helpers for the embedded Derby database: they build a jdbc:derby URL from a data directory and a
 * database name, and append connection attributes. They also check that a jar holds the embedded
 * driver, and validate data directories, database names and schema names before use. The
 * validators report in three forms: a boolean, a message string (null when fine) or a Validity
 * object (null when fine). Shutdown goes through DatabaseUtil.withConnection with the shutdown
 * attribute and a callback that does nothing.
 */
package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.zip.ZipFile;

public class DerbyUtil {
	public static final String DriverClassName = "org.apache.derby.jdbc.EmbeddedDriver"; //$NON-NLS-1$
	public static final String DummyQuery = "SELECT 1 FROM SYSIBM.SYSDUMMY1"; //$NON-NLS-1$
	
	public static String getJDBCURL(String dataDir, String databaseName) {
		// Joins directory and name with the platform separator, then turns that separator into
		// slashes, so on Windows data dir C:\data and name repo give jdbc:derby:C:/data/repo.
		String databaseDir = new File(dataDir, databaseName).toString();
		return "jdbc:derby:" + databaseDir.replace(File.separatorChar, '/'); //$NON-NLS-1$
	}
	
	/**
	 * Each entry becomes ;name=value in map iteration order, e.g. jdbc:derby:/d/db with
	 * {create=true} gives jdbc:derby:/d/db;create=true. A null map and an empty map both return
	 * the URL unchanged.
	 */
	public static String addProperties(String url, Map<String, String> connectionProperties) {
		if (connectionProperties != null) {
			StringBuilder propertiesSuffix = new StringBuilder();
			for (Map.Entry<String, String> entry: connectionProperties.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				propertiesSuffix.append(";"); //$NON-NLS-1$
				propertiesSuffix.append(name);
				propertiesSuffix.append("="); //$NON-NLS-1$
				propertiesSuffix.append(value);
			}
			return url + propertiesSuffix.toString();
		} else {
			return url;
		}
	}
	
	/**
	 * Cheap checks (extension, existence, regular file) run before the archive is opened, and a
	 * jar that cannot be read as a zip counts as invalid rather than throwing.
	 */
	public static boolean isValidDerbyDriverJar(String filename) {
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
		
		boolean hasIt;
		try {
			ZipFile z = new ZipFile(file);
			hasIt = z.getEntry("org/apache/derby/jdbc/EmbeddedDriver.class") != null; //$NON-NLS-1$
			z.close();
		} catch (IOException e) {
			return false;
		}
		
		return hasIt;
	}
	
	/**
	 * Returns null when the path is usable, otherwise the message of the first failing check, so
	 * despite its name the result is an error text, not a flag.
	 */
	public static String isDerbyDataDir(String filename) {
		if (filename.isEmpty()) {
			return Messages.DerbyUtil_VE_directory_missing;
		}
		
		// Only where the separator is a slash is a colon rejected; on Windows absolute paths carry
		// a drive colon such as C:.
		if (File.separatorChar == '/') {
			if (filename.indexOf(':') >= 0) {
				return Messages.DerbyUtil_VE_directory_has_colon;
			}
		} 

		File file = new File(filename);
		if (!file.exists()) {
			return Messages.Directory_VE_directory_not_existent;
		}
		if (!file.isDirectory()) {
			return Messages.Directory_VE_directory_not_dir;
		}
		if (!file.isAbsolute()) {
			return Messages.Directory_VE_directory_not_absolute;
		}
		return null;
	}
	
	/**
	 * Rejects empty names and any name holding a slash, the platform separator or a colon, so the
	 * name stays one path segment and adds no extra URL part.
	 */
	public static boolean isValidDatabaseName(String databaseName) {
		if (databaseName.length() == 0) {
			return false;
		}
		if (databaseName.indexOf('/') >= 0 || databaseName.indexOf(File.separatorChar) >= 0) {
			return false;
		}
		if (databaseName.indexOf(':') >= 0) {
			return false;
		}
		return true;
	}
	
	public static void disconnectFromDatabase(String databaseURL, Map<String, String> connectionProperties, String user, String password, String driverClassName, ClassLoader driverClassLoader) {
		// Appending ;shutdown=true makes the connection attempt itself ask Derby to shut the
		// database down, so the callback has no work to do.
		DatabaseUtil.withConnection(databaseURL + ";shutdown=true", connectionProperties, user, password, driverClassName, driverClassLoader, new ConnectionCallable() { //$NON-NLS-1$
			@Override
			public Object call(Connection conn) throws SQLException {
				return null;
			}
		});
	}
	
	/**
	 * Returns null for an acceptable name. ASCII control characters, DEL and the double quote make
	 * it INVALID at once, while characters above 127 are only noted. Empty names, names starting
	 * with SYS and names over 128 characters are INVALID. A noted non-ASCII character otherwise
	 * gives UNSUPPORTED, so an accented name of 200 characters reports UNSUPPORTED, because that
	 * check runs before the length check.
	 */
	public static Validity isValidSchemaName(String schemaName) {
		boolean hasNonASCIIChar = false;
		for (int i = 0; i < schemaName.length(); i++) {
			char c = schemaName.charAt(i);
			if ((c < ' ' || c > '~') || (c=='"')) {
				if (c >= 0 && c <= 127) {
					return new Validity(Validity.INVALID);
				}
				hasNonASCIIChar = true;
			}
		}
		if (schemaName.length() == 0) {
			return new Validity(Validity.INVALID);
		}
		if (schemaName.startsWith("SYS")) { //$NON-NLS-1$
			return new Validity(Validity.INVALID);
		}
		if (hasNonASCIIChar) {
			return new Validity(Validity.UNSUPPORTED);
		}
		if (schemaName.length() > 128) {
			return new Validity(Validity.INVALID);
		}
		return null;
	}
	
	/*
	 * Surrounds a schema name with " to make sure no caracter changes other than "
	 */
	public static String protectSchemaName(String schemaName) {
		// Null and empty names pass through unquoted. Quotes inside the name are not doubled, so
		// names are expected to have passed isValidSchemaName, which rejects them.
		if (schemaName != null && !schemaName.equals("")) { //$NON-NLS-1$
			return '"' + schemaName + '"';
		} else {
			return schemaName;
		}
	}
}
