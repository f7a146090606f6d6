/*
 * Runs the project runtime tasks through AntBuild against a Tomcat tree from AntBuild.tomcat,
 * using WARs built by war and task bodies built by project. It then checks conf/server.xml, the
 * deployed ralsalor.war and the copied library and Derby driver. The tests cover the configure,
 * update and unconfigure round trip, migration of an older WAR, rejection of WARs whose version or
 * migrate attribute does not fit, and which check fails first when a reports directory is given.
 */
package com.ibm.ralsalor.config.ant.appserver;

import static com.ralsalor.ant.Run.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Configures, updates and unconfigures a project runtime WAR on a copy of the Tomcat 9
 * configuration (system property tomcat.home) with a Derby database, through the tasks' names in
 * the taskdef resource; migrates a WAR of an older version on the way.
 */
class ProjectAppServerTaskTest {

	@TempDir
	Path dir;

	/** The Tomcat copy of {@link AntBuild#tomcat}, and the project library. */
	Path tomcat() throws Exception {
		// project() refers to library.jar in every body, so it must exist before any task runs;
		// one byte is enough for the copy checks.
		Files.write(dir.resolve("library.jar"), new byte[] { 1 });
		return AntBuild.tomcat(dir);
	}

	/** A project WAR whose ralsalor.properties gives the version it was built with (none: no file). */
	Path war(String name, String version) throws Exception {
		Path war = dir.resolve(name + ".war");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war.toFile()))) {
			out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			out.write(("<web-app><display-name>" + name + "</display-name></web-app>").getBytes(StandardCharsets.UTF_8));
			if (version != null) {
				out.putNextEntry(new ZipEntry("WEB-INF/classes/conf/ralsalor.properties"));
				out.write(("project.build.version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
				// The swidtag entry is named after the version and left empty; migrate checks that
				// migration drops it.
				out.putNextEntry(new ZipEntry("META-INF/iso-swid/tag-" + version + ".swidtag"));
			}
		}
		return war;
	}

	String project(String task, Object tomcat, String war, String projectAttributes) {
		// The task name opens and closes the element, and projectAttributes is inserted verbatim,
		// for example migrate='false' or an empty string.
		return "<" + task + "><project warFile='" + dir.resolve(war + ".war") + "' libraryFile='" + dir.resolve("library.jar") + "' " + projectAttributes + "/>"
				+ "<property name='p1' value='v1'/><applicationserver><tomcat installDir='" + tomcat + "'/></applicationserver>"
				+ "<database kind='Ralsalor'><derby dataDir='" + dir.resolve("data") + "'/></database></" + task + ">";
	}

	@Test
	void configureUpdateUnconfigure() throws Exception {
		Path tomcat = tomcat();
		// Original server.xml, which the unconfigure must restore up to surrounding whitespace.
		String server0 = read(tomcat.resolve("conf/server.xml"));
		Path war = war("runtime", "8.0.0.0.17");
		// The Ralsalor database is configured ahead of the configure in the same build.
		AntBuild.run(dir, "<configureDatabase kind='Ralsalor'><derby dataDir='" + dir.resolve("data") + "'/></configureDatabase>"
				+ project("configureApplicationServer", tomcat, "runtime", "migrate='false'"));
		String server = read(tomcat.resolve("conf/server.xml"));
		assertTrue(server.contains("<Context path=\"/ralsalor\" docBase=\"ralsalor.war\">"), server);
		assertTrue(server.contains("<Environment name=\"ibm.ralsalor.topology.platform\" value=\"Tomcat\""));
		assertTrue(server.contains("<Environment name=\"publicRalsaLorPort\" value=\"8080\""));
		assertTrue(server.contains("<Environment name=\"p1\" value=\"v1\""));
		assertTrue(server.contains("<Resource name=\"jdbc/RalsalorDS\" auth=\"Container\" type=\"javax.sql.DataSource\" driverClassName=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:"
				+ dir.resolve("data")));
		// The WAR is deployed byte for byte under the fixed name ralsalor.war, whatever the source
		// file is called.
		assertArrayEquals(Files.readAllBytes(war), Files.readAllBytes(tomcat.resolve("webapps/ralsalor.war")));
		assertTrue(Files.exists(tomcat.resolve("Ralsalor/ralsalor/library.jar")));
		assertTrue(Files.exists(tomcat.resolve("lib/derby.jar")));

		// the update deploys the new WAR and keeps the data source it does not touch
		war = war("runtime", "8.0.0.0.18");
		AntBuild.run(dir, project("updateApplicationServer", tomcat, "runtime", "migrate='false'"));
		assertArrayEquals(Files.readAllBytes(war), Files.readAllBytes(tomcat.resolve("webapps/ralsalor.war")));
		// The update must leave server.xml exactly as the configure wrote it.
		assertEquals(server, read(tomcat.resolve("conf/server.xml")));

		AntBuild.run(dir, project("unconfigureApplicationServer", tomcat, "runtime", "migrate='false'"));
		assertEquals(server0.trim(), read(tomcat.resolve("conf/server.xml")).trim());
		for (String gone : new String[] { "webapps/ralsalor.war", "Ralsalor/ralsalor", "lib/derby.jar" }) {
			assertFalse(Files.exists(tomcat.resolve(gone)), gone);
		}
	}

	@Test
	void migrate() throws Exception {
		Path tomcat = tomcat();
		war("old", "7.1.0.0.20150312");
		// With no migrate attribute the older WAR is migrated. validate='false' lets the database
		// be used although this test never configured it.
		AntBuild.run(dir, project("configureApplicationServer", tomcat, "old", "migratedWarBackupFile='" + dir.resolve("out/migrated.war") + "'")
				.replace("<database", "<database validate='false'"));
		try (ZipFile deployed = new ZipFile(tomcat.resolve("webapps/ralsalor.war").toFile())) {
			Properties properties = new Properties();
			properties.load(deployed.getInputStream(deployed.getEntry("WEB-INF/classes/conf/ralsalor.properties")));
			// Migration records the platform version as migration.version and keeps the original
			// build version.
			assertEquals("8.0.0.0.0", properties.getProperty("migration.version"));
			assertEquals("7.1.0.0.20150312", properties.getProperty("project.build.version"));
			assertNull(deployed.getEntry("META-INF/iso-swid/tag-7.1.0.0.20150312.swidtag"));
			assertTrue(deployed.getEntry("WEB-INF/web.xml") != null);
		}
		// The backup file named by migratedWarBackupFile is identical to the deployed migrated
		// WAR.
		assertArrayEquals(Files.readAllBytes(dir.resolve("out/migrated.war")), Files.readAllBytes(tomcat.resolve("webapps/ralsalor.war")));
	}

	@Test
	void errors() throws Exception {
		Path tomcat = tomcat();
		war("old", "7.1.0.0");
		war("later", "8.0.1.0");
		war("plain", null);
		// Each case names the WAR, the extra project attributes and the expected message fragment.
		// The plain WAR has no ralsalor.properties at all.
		String[][] cases = {
				{ "old", "migrate='false'", "must be migrated to version 8.0.0.0.0" },
				{ "later", "migrate='true'", "The WAR file version 8.0.1.0 is later than the platform version 8.0.0.0.0" },
				{ "plain", "", "is not a Ralsalor WAR file" },
				{ "old", "migrate='yes'", "attribute 'migrate' should be one of false, true: yes" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class,
					() -> AntBuild.run(dir, project("configureApplicationServer", tomcat, c[0], c[1]).replace("<database", "<database validate='false'")));
			assertTrue(e.getMessage().contains(c[2]), e.getMessage());
		}
		// None of the rejected configures may leave a deployed WAR behind.
		assertFalse(Files.exists(tomcat.resolve("webapps/ralsalor.war")));
	}

	@Test
	void reportsToDirRelative() throws Exception {
		// The library is written directly instead of calling tomcat(), so no Tomcat tree exists at
		// all.
		Files.write(dir.resolve("library.jar"), new byte[] { 1 });
		war("runtime", "8.0.0.0.17");
		// a bare relative toDir that does not exist yet passes the reports check; the missing Tomcat stops the task next
		BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, project("configureApplicationServer", dir.resolve("no-tomcat"), "runtime", "migrate='false'")
				.replace("<configureApplicationServer>", "<configureApplicationServer useRalsalorReports='true'><reports toDir='new-reports-dir'><fileset file='library.jar'/></reports>")
				.replace("<database", "<database validate='false'")
				.replace("</configureApplicationServer>", "<database kind='RalsalorReports' validate='false'><derby dataDir='" + dir.resolve("data") + "'/></database></configureApplicationServer>")));
		// The message names the missing install directory, which shows the relative reports toDir
		// passed its check and the task failed later, on the Tomcat.
		assertTrue(e.getMessage().contains("no-tomcat"), e.getMessage());
	}
}
