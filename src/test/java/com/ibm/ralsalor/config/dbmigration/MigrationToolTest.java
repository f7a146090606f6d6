/*
 * Runs MigrationTool as a separate process on Derby and, when mysql.host is set, on MariaDB.
 * fill() writes a source runtime database through the RalsalorPU unit, letting OpenJPA build the
 * schema; checkMigration() runs the tool through run() and compares target row counts and a sample
 * row with fixed values. A second source, ghost, carries one push registration for an application
 * it never creates, which drives the failure of the push step. query() opens a fresh connection on
 * each call and, for Derby, shuts the database down afterwards, so the next tool process can open
 * it.
 */
package com.ibm.ralsalor.config.dbmigration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.ralsalor.config.dbmigration.entities.runtime61.AdapterSynchronizationData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.AppVersionAccessData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.ApplicationSynchronizationData;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.Gadget;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.GadgetApplication;
import com.ibm.ralsalor.config.dbmigration.entities.runtime61.RegisteredApplication;
import com.ralsalor.ant.Run;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.type.RemoteDisableAction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs MigrationTool from its main() (in its own JVM, since main exits) on a runtime database
 * filled through the RalsalorPU unit: on embedded Derby, and on the MariaDB server given by
 * -Dmysql.host, -Dmysql.port, -Dmysql.user and -Dmysql.password (an account that may create the
 * databases migsrc and migtgt); without them the MariaDB test is skipped.
 */
class MigrationToolTest {
	/**
	 * Passed both to OpenJPA and to the tool; query() compares against DERBY to decide whether to
	 * shut the database down.
	 */
	static final String DERBY = "org.apache.derby.jdbc.EmbeddedDriver";
	static final String MYSQL = "com.mysql.jdbc.Driver";

	/**
	 * Static, so both tests and the static helpers share one directory, which run() also hands to
	 * Run.java.
	 */
	@TempDir
	static Path dir;

	@Test
	void migratesOnDerby() throws Exception {
		// Backslashes become slashes so Windows paths still form a Derby URL.
		String base = "jdbc:derby:" + dir.toString().replace('\\', '/') + "/";
		String src = base + "src", tgt = base + "tgt";
		// Embedded Derby lets only one JVM boot a database, so each filled database is shut down
		// before the tool's own JVM opens it.
		fill(src + ";create=true", DERBY, null, null);
		shutdown(src);
		fill(base + "ghost;create=true", DERBY, null, null, "Ghost-iosnative-1.0");
		shutdown(base + "ghost");
		// missing is never created and has no create=true, so the tool cannot connect to it.
		checkMigration(src, base + "ghost", tgt + ";create=true", base + "missing", DERBY, null, null);
	}

	@Test
	void migratesOnMariaDB() throws Exception {
		String host = System.getProperty("mysql.host"), port = System.getProperty("mysql.port");
		assumeTrue(host != null, "no MariaDB server given (-Dmysql.host)");
		String server = "jdbc:mysql://" + host + ":" + (port != null ? port : "3306") + "/";
		String user = System.getProperty("mysql.user"), password = System.getProperty("mysql.password");
		// Recreates the three databases empty; migmissing is never created and serves as the
		// unreachable source.
		Connection c = DriverManager.getConnection(server, user, password);
		try {
			Statement s = c.createStatement();
			for (String db : new String[] { "migsrc", "migghost", "migtgt" }) {
				s.execute("DROP DATABASE IF EXISTS " + db);
				s.execute("CREATE DATABASE " + db);
			}
		} finally {
			c.close();
		}
		fill(server + "migsrc", MYSQL, user, password);
		fill(server + "migghost", MYSQL, user, password, "Ghost-iosnative-1.0");
		checkMigration(server + "migsrc", server + "migghost", server + "migtgt", server + "migmissing", MYSQL, user, password);
	}

	/**
	 * Migrates the source into the target, then checks the error paths: the same project again,
	 * a source that cannot be reached, and a source whose push step fails.
	 */
	void checkMigration(String src, String ghost, String tgt, String missing, String driver, String user, String password) throws Exception {
		// Follows from fill: one project, two applications with two environments each, access data
		// for Hello only, one adapter, and four push registrations.
		String expected = "PROJECT=1 APPLICATIONS=2 APPLICATIONS_ENVIRONMENTS=4 PROJECT_APPLICATIONS=2 APP_VERSION_ACCESS_DATA=1 "
				+ "ADAPTERS=1 PROJECT_ADAPTERS=1 PUSH_ENVIRONMENTS=4";
		assertEquals(0, run("P1", src, tgt, driver, user, password));
		assertEquals(expected, counts(tgt, driver, user, password));
		// The FROM clause is a cross join, so this samples one row: adapter version 6.1 trimmed
		// from " 6.1 ", the display name from the zipped deployment.data, and Hello's SMS
		// environment with its gateway as JSON.
		assertEquals("6.1|Hello world|Hello-sms|{\"gateway\":\"gw1\"}", query(tgt, driver, user, password,
				"SELECT A.PLATFORM_VERSION, P.DISPLAY_NAME, E.ENV_NAME, E.CONFIGSTR FROM ADAPTERS A, APPLICATIONS P, PUSH_ENVIRONMENTS E"
				+ " WHERE P.NAME = 'Hello' AND E.PLATFORM = 'S'"));
		// After a successful run, MIGRATED62 exists in the source and is empty.
		assertEquals("0", query(src, driver, user, password, "SELECT COUNT(*) FROM MIGRATED62"));

		// a project that already exists is refused, and kept as it is
		assertEquals(ExitCode.ERROR.getValue(), run("P1", src, tgt, driver, user, password));
		assertEquals(expected, counts(tgt, driver, user, password));

		// an unreachable source stops the run before any step
		assertEquals(ExitCode.ERROR.getValue(), run("P2", missing, tgt, driver, user, password));
		// The run against an unreachable source adds no project, so only P1 remains.
		assertEquals("1", query(tgt, driver, user, password, "SELECT COUNT(*) FROM PROJECT"));

		// a push registration of an application the source lacks fails the push step: the new
		// project is undone, and the push settings of the other project are kept
		assertEquals(ExitCode.MIGRATION_TASK.getValue(), run("P3", ghost, tgt, driver, user, password));
		assertEquals(expected, counts(tgt, driver, user, password));
	}

	/**
	 * Fills the runtime database: two applications in two environments, an adapter, push settings,
	 * and a push registration for each further id given.
	 */
	static void fill(String url, String driver, String user, String password, String... pushIds) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("openjpa.ConnectionURL", url);
		p.put("openjpa.ConnectionDriverName", driver);
		if (user != null) {
			p.put("openjpa.ConnectionUserName", user);
			p.put("openjpa.ConnectionPassword", password);
		}
		// buildSchema has OpenJPA create the entity tables in the empty database.
		p.put("openjpa.jdbc.SynchronizeMappings", "buildSchema");
		EntityManagerFactory emf = Persistence.createEntityManagerFactory("RalsalorPU", p);
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		for (String name : new String[] { "Hello", "World" }) {
			Gadget g = new Gadget(name, new Date());
			em.persist(g);
			em.persist(new GadgetApplication(g, Environment.MOBILEWEBAPP, "1.0"));
			em.persist(new GadgetApplication(g, Environment.IOSNATIVE, "1.0"));
			// Each application gets three synchronization entries, each a zip with deployment.data
			// (display name "<name> world", platform 6.1) and a thumbnail.
			for (String key : new String[] { "-common", "-mobilewebapp", "-iosnative-1.0" }) {
				byte[] zip = zip("deployment.data", "app.displayname=" + name + " world\nplatform.version=6.1\n", "thumbnail.png", "png");
				em.persist(new ApplicationSynchronizationData(name + key, "hash", zip));
			}
			if (name.equals("Hello")) {
				// Only Hello gets access data, which gives APP_VERSION_ACCESS_DATA=1 in the
				// target.
				em.persist(new AppVersionAccessData(g, Environment.IOSNATIVE, "1.0", "old", RemoteDisableAction.BLOCK, "http://store", null));
			}
		}
		// The platformVersion carries spaces around 6.1, and the target row read in checkMigration
		// holds plain 6.1.
		em.persist(new AdapterSynchronizationData("Acme", "hash", zip("Acme.xml",
				"<wl:adapter name=\"Acme\" xmlns:wl=\"http://www.ralsalor.com/integration\" platformVersion=\" 6.1 \"><wl:displayName>Acme</wl:displayName></wl:adapter>")));
		HashMap<String, String> mpns = new HashMap<String, String>();
		mpns.put("keyAlias", "alias");
		// Four registrations give PUSH_ENVIRONMENTS=4: two for Hello on iosnative, and one each
		// for World on iosnative and mobilewebapp.
		em.persist(new RegisteredApplication("Hello-iosnative-1.0", "Apple", true, new Object[] { "apns.p12", null, "pw" }));
		em.persist(new RegisteredApplication("Hello-iosnative-1.0", "SMS", true, "gw1"));
		em.persist(new RegisteredApplication("World-iosnative-1.0", "Google", false, "key"));
		em.persist(new RegisteredApplication("World-mobilewebapp-1.0", "Microsoft", true, mpns));
		// Extra ids name applications fill never creates, which makes the push step of the
		// migration fail.
		for (String id : pushIds) {
			em.persist(new RegisteredApplication(id, "Google", true, "key"));
		}
		em.getTransaction().commit();
		em.close();
		emf.close();
	}

	/**
	 * Arguments alternate an entry name and its UTF-8 content, so their count must be even.
	 */
	static byte[] zip(String... namesAndContents) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (int i = 0; i < namesAndContents.length; i += 2) {
			zip.putNextEntry(new ZipEntry(namesAndContents[i]));
			zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		// Closing the stream writes the zip's central directory, so the bytes are complete only
		// after this.
		zip.close();
		return out.toByteArray();
	}

	static int run(String project, String src, String tgt, String driver, String user, String password) throws Exception {
		// Credentials are passed only when a user is given, as for MariaDB; Derby runs without
		// them.
		String[] credentials = (user == null) ? new String[0]
				: new String[] { "-sourceuser", user, "-sourcepassword", password, "-targetuser", user, "-targetpassword", password };
		Run r = Run.java(dir, MigrationTool.class, "-p", project, "-sourceurl", src, "-sourcedriver", driver, "-targeturl", tgt, "-targetdriver", driver, credentials);
		// Echoes the child's output so a failing exit code can be traced in the test log.
		System.out.println(r.out + r.err);
		return r.code;
	}

	static String counts(String url, String driver, String user, String password) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String table : new String[] { "PROJECT", "APPLICATIONS", "APPLICATIONS_ENVIRONMENTS", "PROJECT_APPLICATIONS",
				"APP_VERSION_ACCESS_DATA", "ADAPTERS", "PROJECT_ADAPTERS", "PUSH_ENVIRONMENTS" }) {
			// Yields space-separated TABLE=count pairs in a fixed order, matching the expected
			// string in checkMigration.
			sb.append(sb.length() == 0 ? "" : " ").append(table).append('=').append(query(url, driver, user, password, "SELECT COUNT(*) FROM " + table));
		}
		return sb.toString();
	}

	/** @return the first row of the query, its columns joined by '|'; the database is then released. */
	static String query(String url, String driver, String user, String password, String sql) throws Exception {
		// Takes a new connection per call; the finally block closes it, and for Derby also shuts
		// the database down, so the next tool process can boot it.
		Connection c = DriverManager.getConnection(url, user, password);
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			assertTrue(rs.next(), sql);
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				sb.append(i == 1 ? "" : "|").append(rs.getString(i));
			}
			return sb.toString();
		} finally {
			c.close();
			if (driver.equals(DERBY)) {
				shutdown(url);
			}
		}
	}

	static void shutdown(String derbyUrl) {
		try {
			// Drops create=true so the shutdown URL never asks Derby to create the database.
			DriverManager.getConnection(derbyUrl.replace(";create=true", "") + ";shutdown=true");
		} catch (SQLException expected) {
			// Derby reports a database shutdown as an exception.
		}
	}
}
