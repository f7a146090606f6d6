package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;
import com.ralsalor.common.type.Environment;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Helpers shared by the migration steps: database kinds, JDBC class loaders and connections, and
 * reading the deployables' zip content.
 */
public class MigrationUtils {

	/**
	 * The thumbnail given to an application whose deployable has none; null if the resource is
	 * missing.
	 */
	public static final byte[] DEFAULT_THUMBNAIL = readResource("default-thumbnail.png");

	/**
	 * One class loader per driver class path: an embedded database loaded twice from the same
	 * jars would be booted twice.
	 */
	private static final Map<String, ClassLoader> jdbcClassLoaders = new HashMap<String, ClassLoader>();

	private MigrationUtils() {
	}

	/**
	 * @return DERBY, DB2, ORACLE or MYSQL, from the JDBC URL's sub-protocol.
	 */
	public static String getDatabaseType(String url) {
		// Case is ignored, so JDBC:DB2: matches too. A null url throws NullPointerException.
		String lower = url.toLowerCase();
		if (lower.startsWith("jdbc:derby:")) {
			return "DERBY";
		} else if (lower.startsWith("jdbc:db2:")) {
			return "DB2";
		} else if (lower.startsWith("jdbc:oracle:")) {
			return "ORACLE";
		} else if (lower.startsWith("jdbc:mysql:")) {
			return "MYSQL";
		}
		// Any other sub-protocol is rejected.
		throw new IllegalArgumentException("Unsupported database URL: " + url);
	}

	/**
	 * @return the class loader for the driver class paths of both sides of the config, or null
	 *         when neither has one.
	 */
	public static ClassLoader getJDBCClassLoader(Config config) throws MalformedURLException {
		String source = config.getSourceConfig().getDriverClassPath();
		String target = config.getTargetConfig().getDriverClassPath();
		// An empty source, or one equal to the target, gives the target's loader. That is null
		// when both are empty.
		if (DataUtil.isNullOrEmpty(source) || DataUtil.isEqual(source, target)) {
			return getJDBCClassLoader(target);
		} else if (DataUtil.isNullOrEmpty(target)) {
			return getJDBCClassLoader(source);
		}
		// When both sides differ, one loader covers both paths, source first. A class found in
		// both comes from the source jars unless the parent loader already has it.
		return getJDBCClassLoader(source + File.pathSeparator + target);
	}

	/**
	 * @param path jar files and folders separated by the path separator
	 * @return the class loader for the path, the same one on each call, or null for no path.
	 */
	public static synchronized ClassLoader getJDBCClassLoader(String path) throws MalformedURLException {
		// Synchronized so that concurrent callers for one path share a single loader, and an
		// embedded database is booted only once.
		if (DataUtil.isNullOrEmpty(path)) {
			return null;
		}
		// Keyed by the exact string. The same jars listed in another order or spelling get a
		// separate loader.
		ClassLoader loader = jdbcClassLoaders.get(path);
		if (loader == null) {
			// Split on the platform path separator, ':' or ';'. An existing folder becomes a
			// directory URL.
			String[] entries = path.split(File.pathSeparator);
			URL[] urls = new URL[entries.length];
			for (int i = 0; i < entries.length; i++) {
				urls[i] = new File(entries[i]).toURI().toURL();
			}
			// With this class's loader as parent, classes it can see are found there before the
			// driver jars are searched.
			loader = new URLClassLoader(urls, MigrationUtils.class.getClassLoader());
			// Loaders are never removed or closed. They live as long as this class.
			jdbcClassLoaders.put(path, loader);
		}
		return loader;
	}

	/**
	 * Connects to one side of the config, through its driver class when one is named.
	 */
	public static Connection createJDBCConnection(Config config, DBConfigType type) throws MigrationException {
		DatabaseConfig dbConfig = (type == DBConfigType.SOURCE) ? config.getSourceConfig() : config.getTargetConfig();
		Properties properties = new Properties();
		// These are copied first, so an explicit user or password replaces the same key from the
		// connection properties.
		if (dbConfig.getConnectionProperties() != null) {
			properties.putAll(dbConfig.getConnectionProperties());
		}
		if (dbConfig.getUser() != null) {
			properties.put("user", dbConfig.getUser());
		}
		if (dbConfig.getPassword() != null) {
			properties.put("password", dbConfig.getPassword());
		}
		try {
			// With no driver class named, DriverManager picks a registered driver and the driver
			// class path is ignored.
			if (dbConfig.getDriverClassName() == null) {
				return DriverManager.getConnection(dbConfig.getConnectionURL(), properties);
			}
			ClassLoader loader = getJDBCClassLoader(dbConfig.getDriverClassPath());
			if (loader == null) {
				loader = MigrationUtils.class.getClassLoader();
			}
			// The driver is created directly rather than looked up in DriverManager, which only
			// hands out drivers visible to the caller's class loader.
			Driver driver = (Driver) Class.forName(dbConfig.getDriverClassName(), true, loader).newInstance();
			Connection connection = driver.connect(dbConfig.getConnectionURL(), properties);
			// Driver.connect returns null for a URL it does not handle, instead of throwing.
			if (connection == null) {
				throw new IllegalArgumentException("The driver " + dbConfig.getDriverClassName() + " does not accept " + dbConfig.getConnectionURL());
			}
			return connection;
		} catch (Exception e) {
			// Every failure, including the refused URL above, becomes a MigrationException with
			// exit code ERROR.
			throw new MigrationException(e, ExitCode.ERROR, "ralsalor.management.config.dbmigration.error");
		}
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				// A failure to close is ignored. The caller already has its result or is already
				// failing.
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * @return the rest of the current zip entry.
	 */
	public static byte[] extractBytesFromZip(ZipInputStream zipStream) throws IOException {
		// Reads only to the end of the current entry. The stream stays usable for getNextEntry.
		return IOUtils.toByteArray(zipStream);
	}

	/**
	 * @return the deployment.data and thumbnail.png files of an application deployable, by those
	 *         names, from whichever folder of the zip holds them.
	 */
	public static Map<String, byte[]> extractApplicationDataFromZip(byte[] zipBytes) throws IOException {
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipBytes));
		try {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				// Folders are dropped: a/b/thumbnail.png and thumbnail.png both give
				// thumbnail.png.
				String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
				// Only the first entry of each name is kept. A later one from another folder is
				// skipped.
				if ((name.equals("deployment.data") || name.equals("thumbnail.png")) && !result.containsKey(name)) {
					result.put(name, extractBytesFromZip(zipStream));
				}
			}
		} finally {
			close(zipStream);
		}
		return result;
	}

	/**
	 * @return the deployable key of an application environment: name-environment, then -version
	 *         when a version is given.
	 */
	public static String getDeployableName(String name, Environment environment, String version) {
		// For example, name app, environment id E and version 1.0 give app-E-1.0. Without a
		// version the result is app-E.
		return name + "-" + environment.getId() + ((version == null) ? "" : "-" + version);
	}

	private static byte[] readResource(String name) {
		InputStream is = MigrationUtils.class.getResourceAsStream(name);
		try {
			// The name is relative to this class's package. A missing resource gives null, not an
			// exception.
			return (is == null) ? null : IOUtils.toByteArray(is);
		} catch (IOException e) {
			// A read failure also gives null, so DEFAULT_THUMBNAIL is null in that case too.
			return null;
		} finally {
			close(is);
		}
	}
}
