/*
 * Drives the configureDatabase Ant task and its IM wrapper end to end. Each test builds Ant XML as
 * a string and runs it through ant(), which keeps only info-level log lines, then checks that log,
 * a thrown BuildException message, or the database over JDBC. Derby tests use embedded databases
 * under the per-test temporary directory, and they shut a database down after checking it through
 * JDBC and before the next Ant run on it. MariaDB tests run only when mysql.host is set; they
 * first drop their databases and user, and they take the driver jar from the test class path.
 * KINDS ties each kind to its version table and to one table its create script must make.
 */
package com.ibm.ralsalor.config.ant.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.ralsalor.config.util.Util;
import com.ralsalor.ant.AntBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs {@code <configureDatabase>} and the IM wrapper through Ant on embedded Derby, and on the
 * MariaDB server given by -Dmysql.host, -Dmysql.port, -Dmysql.user and -Dmysql.password (a DBA
 * account); without them the MariaDB tests are skipped.
 */
class ConfigureDatabaseTaskTest {
	/**
	 * Each row holds a kind name, that kind's version table, and a table that must exist after
	 * creation; for ApplicationCenter the version table itself serves as that check.
	 */
	static final String[][] KINDS = {
		{ "Ralsalor", "RALSALOR_VERSION", "GADGET_USER_PREF" },
		{ "RalsalorReports", "RALSALORREPORTS_VERSION", "APP_ACTIVITY_REPORT" },
		{ "ApplicationCenter", "APPCNTR_VERSION", "APPCNTR_VERSION" },
		{ "RalsalorAdmin", "WORKLIGHTMGT_VERSION", "APP_VERSION_ACCESS_DATA" } };

	/**
	 * An instance field, so JUnit gives each test method a fresh directory, and every Derby
	 * database and log of that test lives inside it.
	 */
	@TempDir
	Path dir;

	/** Runs the elements in a build file that loads the project's tasks; returns the log. */
	String ant(String elements) throws Exception {
		// Ant priorities grow with verbosity (MSG_ERR is 0, MSG_INFO is 2), so the <= test keeps
		// error, warning and info messages and drops verbose and debug ones.
		final StringBuilder log = new StringBuilder();
		// A BuildException from the build passes out of ant() to the caller, which is how the
		// rejection tests catch it with assertThrows.
		AntBuild.run(dir, elements, new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				if (event.getPriority() <= Project.MSG_INFO)
					log.append(event.getMessage()).append('\n');
			}
		});
		return log.toString();
	}

	/**
	 * Returns the VERSION of the first row, or null when the table has no row; a missing table
	 * surfaces as SQLException.
	 */
	static String version(Connection c, String table) throws SQLException {
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT VERSION FROM " + table)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Derby takes the user name as the default schema, so unqualified table names in version()
	 * resolve to the given schema; the quotes keep the name's case as written.
	 */
	static Connection derby(Path dataDir, String database, String schema) throws SQLException {
		return DriverManager.getConnection("jdbc:derby:" + dataDir.resolve(database), "\"" + schema + "\"", "");
	}

	/**
	 * Releases the embedded database between a JDBC check and the next Ant run on it.
	 */
	static void shutdown(Path dataDir, String database) {
		try {
			DriverManager.getConnection("jdbc:derby:" + dataDir.resolve(database) + ";shutdown=true");
		} catch (SQLException expected) {
			// Derby reports the shutdown as an exception
		}
	}

	@Test
	void createsEachKindOnDerbyThenFindsItCurrent() throws Exception {
		// Kept in step with KINDS by index: the schema and database name each kind gets when the
		// element gives only dataDir.
		String[] schemas = { "RALSALOR", "RALSALOR", "APPCENTER", "WLADMINISTRATOR" };
		String[] databases = { "WRKLGHT", "WLREPORT", "APPCNTR", "WLADMIN" };
		for (int i = 0; i < KINDS.length; i++) {
			String element = "<configureDatabase kind='" + KINDS[i][0] + "'><derby dataDir='" + dir.resolve("data") + "'/></configureDatabase>";
			String log = ant(element);
			// The first run on an empty data directory has to run some create script.
			assertTrue(log.contains("Executing create-"), log);
			try (Connection c = derby(dir.resolve("data"), databases[i], schemas[i])) {
				assertEquals("7.1.0", version(c, KINDS[i][1]));
				assertTrue(c.getMetaData().getTables(null, schemas[i], KINDS[i][2], null).next(), KINDS[i][2]);
			}
			// After shutdown the second run on the same element must execute no script and report
			// the database as current.
			shutdown(dir.resolve("data"), databases[i]);
			log = ant(element);
			assertFalse(log.contains("Executing"), log);
			assertTrue(log.contains("is at the current version 7.1.0"), log);
		}
	}

	@Test
	void upgradesAnOlderSchemaAndRejectsAnUnknownVersion() throws Exception {
		// Database, schema and logFile are set explicitly so the test can tamper with the version
		// row and read the SQL log afterwards.
		String element = "<configureDatabase kind='RalsalorAdmin'><derby dataDir='" + dir + "' database='ADM' schema='S1' logFile='"
				+ dir.resolve("sql.log") + "'/></configureDatabase>";
		ant(element);
		try (Connection c = derby(dir, "ADM", "S1"); Statement s = c.createStatement()) {
			// Setting the stored version back to 6.3.0 forces the next run to upgrade.
			s.executeUpdate("UPDATE WORKLIGHTMGT_VERSION SET VERSION = '6.3.0'");
		}
		shutdown(dir, "ADM");
		String log = ant(element);
		// The chain starts at the stored version: from 6.3.0 it runs 63-70 and then 70-71, in that
		// order, and no earlier step such as 62-63.
		assertTrue(log.contains("Executing upgrade-worklightadmin-63-70-derby.sql...\nExecuting upgrade-worklightadmin-70-71-derby.sql"), log);
		assertFalse(log.contains("62-63"), log);
		try (Connection c = derby(dir, "ADM", "S1"); Statement s = c.createStatement()) {
			assertEquals("7.1.0", version(c, "WORKLIGHTMGT_VERSION"));
			// 5.0.0 has no upgrade path for this kind, so the following run must fail.
			s.executeUpdate("UPDATE WORKLIGHTMGT_VERSION SET VERSION = '5.0.0'");
		}
		shutdown(dir, "ADM");
		BuildException e = assertThrows(BuildException.class, () -> ant(element));
		assertTrue(e.getMessage().contains("version 5.0.0, from which no upgrade exists"), e.getMessage());
		// The SQL log holds scripts from both the first run (create) and the upgrade run, so it is
		// not reset between runs.
		String sqlLog = new String(Files.readAllBytes(dir.resolve("sql.log")), StandardCharsets.UTF_8);
		assertTrue(sqlLog.contains("-- create-worklightadmin-derby.sql") && sqlLog.contains("-- upgrade-worklightadmin-70-71-derby.sql"), sqlLog);
	}

	@Test
	void rejectsAVersionBeforeTheFirstOfTheDBMS() throws Exception {
		String element = "<configureDatabase kind='Ralsalor'><derby dataDir='" + dir + "'/></configureDatabase>";
		ant(element);
		// 4.2.0 lies below 5.0.5, the first known version, so the error message goes on to list
		// the known versions.
		try (Connection c = derby(dir, "WRKLGHT", "RALSALOR"); Statement s = c.createStatement()) {
			s.executeUpdate("UPDATE RALSALOR_VERSION SET VERSION = '4.2.0'");
		}
		shutdown(dir, "WRKLGHT");
		BuildException e = assertThrows(BuildException.class, () -> ant(element));
		assertTrue(e.getMessage().contains("version 4.2.0, from which no upgrade exists. Known versions: [5.0.5,"), e.getMessage());
	}

	@Test
	void rejectsIncompleteElements() {
		// Pairs of an element and a fragment of the error it must raise: no kind, an unknown kind,
		// no database element, two database elements, mysql without driverClassPath, and a
		// relative dataDir.
		String[][] cases = {
			{ "<configureDatabase><derby dataDir='/x'/></configureDatabase>", "lacks an attribute 'kind'" },
			{ "<configureDatabase kind='Other'><derby dataDir='/x'/></configureDatabase>", "attribute 'kind' is invalid: Other" },
			{ "<configureDatabase kind='Ralsalor'/>", "lacks an element <derby>, <db2>" },
			{ "<configureDatabase kind='Ralsalor'><derby dataDir='/x'/><derby dataDir='/y'/></configureDatabase>", "more than one element" },
			{ "<configureDatabase kind='Ralsalor'><mysql server='localhost' user='u' password='p'/></configureDatabase>",
				"Element <configureDatabase> lacks an element <driverClassPath>." },
			{ "<configureDatabase kind='Ralsalor'><derby dataDir='relative/dir'/></configureDatabase>", "attribute 'dataDir' is invalid" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> ant(c[0]), c[0]);
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}

	@Test
	void imWrapperCreatesTheApplicationCenterDatabaseWritableByTheGroup() throws Exception {
		// Requires a POSIX file system; elsewhere readAttributes throws
		// UnsupportedOperationException. The group that owns the temporary directory is handed to
		// the wrapper.
		String group = Files.readAttributes(dir, PosixFileAttributes.class).group().getName();
		ant("<configureDatabaseIMWrapper selection='derby' derbyDataDir='" + dir + "' writableDataUser='' writableDataGroup='" + group + "'/>");
		// The wrapper must leave the APPCNTR database directory writable by that group.
		assertTrue(Files.getPosixFilePermissions(dir.resolve("APPCNTR")).contains(PosixFilePermission.GROUP_WRITE));
		try (Connection c = derby(dir, "APPCNTR", "APPCENTER")) {
			assertEquals("7.1.0", version(c, "APPCNTR_VERSION"));
		}
		shutdown(dir, "APPCNTR");
	}

	// ---- MariaDB ----

	static String mysql(String name) {
		return System.getProperty("mysql." + name);
	}

	static String mysqlURL(String database) {
		// The port falls back to 3306 when mysql.port is unset; an empty database name gives a
		// server-level URL, as dropAll uses.
		return "jdbc:mysql://" + mysql("host") + ":" + (mysql("port") != null ? mysql("port") : "3306") + "/" + database;
	}

	static String driverJar() {
		// Picks the first class path entry whose path names the MySQL connector, to pass as
		// driverClassPath; with none, the test fails.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.contains("mysql-connector-java"))
				return entry;
		throw new AssertionError("no MySQL driver on the class path");
	}

	/** Drops the test databases and user, as the DBA. */
	static void dropAll() throws SQLException {
		// Leftovers from an earlier run would break the create assertions, such as the "Creating
		// database" log line.
		try (Connection c = DriverManager.getConnection(mysqlURL(""), mysql("user"), mysql("password")); Statement s = c.createStatement()) {
			for (String[] kind : KINDS)
				s.execute("DROP DATABASE IF EXISTS rs_test_" + kind[0]);
			// The user is dropped for both host names that the create test registers as clients.
			s.execute("DROP USER IF EXISTS 'rs_test_user'@'localhost', 'rs_test_user'@'127.0.0.1'");
		}
	}

	String mysqlElement(String kind, String password, String nested) {
		// A null password leaves out the attribute, so the task must get the password elsewhere;
		// nested carries the dba and client elements, or nothing.
		return "<configureDatabase kind='" + kind + "'><mysql database='rs_test_" + kind + "' server='" + mysql("host") + "'"
				+ (mysql("port") != null ? " port='" + mysql("port") + "'" : "") + " user='rs_test_user'"
				+ (password != null ? " password='" + password + "'" : "") + ">" + nested + "</mysql>"
				+ "<driverClassPath><pathelement location='" + driverJar() + "'/></driverClassPath></configureDatabase>";
	}

	@Test
	void createsEachKindOnMariaDBThenFindsItCurrent() throws Exception {
		assumeTrue(mysql("host") != null, "no MariaDB server given (-Dmysql.host)");
		dropAll();
		// The dba element lets the task create each database and user; the two client elements
		// grant the user access from both local host names.
		String dba = "<dba user='" + mysql("user") + "' password='" + mysql("password") + "'/><client hostName='localhost'/><client hostName='127.0.0.1'/>";
		for (String[] kind : KINDS) {
			String log = ant(mysqlElement(kind[0], Util.unclear("user-Pass1"), dba));
			assertTrue(log.contains("Creating database rs_test_" + kind[0]), log);
			assertTrue(log.contains("Executing create-"), log);
			try (Connection c = DriverManager.getConnection(mysqlURL("rs_test_" + kind[0]), "rs_test_user", "user-Pass1")) {
				assertEquals("7.1.0", version(c, kind[1]));
				// MySQL exposes databases as catalogs, so the table is looked up in the
				// connection's catalog with no schema pattern.
				assertTrue(c.getMetaData().getTables(c.getCatalog(), null, kind[2], null).next(), kind[2]);
			}
			// the password now comes from the JVM property of the kind
			System.setProperty(com.ibm.ralsalor.config.ant.DatabaseKinds.getPasswordRole(kind[0]).jvmPropertyName, "user-Pass1");
			// Clearing the property in finally keeps a failed run from leaking the password into
			// later kinds or tests.
			try {
				log = ant(mysqlElement(kind[0], null, ""));
			} finally {
				System.clearProperty(com.ibm.ralsalor.config.ant.DatabaseKinds.getPasswordRole(kind[0]).jvmPropertyName);
			}
			// With the database present, the second run only reports that it exists and runs no
			// script.
			assertTrue(log.contains("Database rs_test_" + kind[0] + " exists."), log);
			assertFalse(log.contains("Executing"), log);
		}
	}

	@Test
	void reportsWrongPasswordsOnMariaDB() throws Exception {
		assumeTrue(mysql("host") != null, "no MariaDB server given (-Dmysql.host)");
		dropAll();
		// A wrong DBA password is reported with the DBA user's name.
		BuildException e = assertThrows(BuildException.class, () -> ant(mysqlElement("Ralsalor", "pw", "<dba user='" + mysql("user") + "' password='wrong'/>")));
		assertEquals("DBA account '" + mysql("user") + "': Wrong user name or password.", e.getMessage());
		// With a URL attribute and no dba element, a wrong password fails the user's own login,
		// and the message names the URL.
		e = assertThrows(BuildException.class, () -> ant("<configureDatabase kind='Ralsalor'><mysql URL='" + mysqlURL("mysql")
				+ "' user='" + mysql("user") + "' password='wrong'/><driverClassPath><pathelement location='" + driverJar() + "'/></driverClassPath></configureDatabase>"));
		assertTrue(e.getMessage().startsWith("The user could not log in to the database " + mysqlURL("mysql")), e.getMessage());
	}
}
