/*
 * Checks the admin-services install, update and uninstall tasks on a Tomcat copy made by
 * AntBuild.tomcat: the install must add contexts, environment entries, a Derby data source, users,
 * WARs, the Derby jar and JMX settings; the update must redeploy the WARs without touching
 * server.xml; the uninstall must restore the original configuration files. Each test gets its own
 * temporary directory and Tomcat copy.
 */
package com.ibm.ralsalor.config.ant.appserver;

import static com.ralsalor.ant.Run.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs, updates and uninstalls the admin services on a copy of the Tomcat 9 configuration
 * (system property tomcat.home) with a Derby database, through the tasks' names in the taskdef
 * resource.
 */
class AdminAppServerTaskTest {

	@TempDir
	Path dir;

	/** A WAR with a web.xml naming it. */
	Path war(String name, String version) throws Exception {
		// The display name carries the version, so writing the same name again with another
		// version gives different bytes at the same path, which lets a test tell a redeployed WAR
		// from the old one.
		Path war = dir.resolve(name + ".war");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war.toFile()))) {
			out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			out.write(("<web-app><display-name>" + name + " " + version + "</display-name></web-app>").getBytes(StandardCharsets.UTF_8));
		}
		return war;
	}

	String admin(String task, Object tomcat, String attributes, Object data) {
		// serviceWar and the console warFile point at the WARs written by war(); the extra
		// attributes are pasted raw into the task element.
		return "<" + task + " serviceWar='" + dir.resolve("service.war") + "' " + attributes + ">"
				+ "<applicationserver><tomcat installDir='" + tomcat + "'/></applicationserver>"
				+ "<console warFile='" + dir.resolve("console.war") + "'><property name='console.p' value='c1'/></console>"
				+ "<jmx/><user role='worklightadmin' name='admin1' password='pw1'/><property name='service.p' value='s1'/>"
				+ "<database kind='RalsalorAdmin'><derby dataDir='" + data + "'/></database></" + task + ">";
	}

	@Test
	void installUpdateUninstall() throws Exception {
		Path tomcat = AntBuild.tomcat(dir);
		String server0 = read(tomcat.resolve("conf/server.xml"));
		String users0 = read(tomcat.resolve("conf/tomcat-users.xml"));
		Path service = war("service", "1");
		Path console = war("console", "1");
		Path data = dir.resolve("data");
		// Setting the file mode before the install lets the backup check below show that
		// server.xml.bak is made owner-only whatever the mode of the file it copies; this needs a
		// POSIX file system.
		Files.setPosixFilePermissions(tomcat.resolve("conf/server.xml"), PosixFilePermissions.fromString("rw-r--r--"));
		// configureDatabase runs first in the same build, since the install needs a database it
		// can connect to, as the second error case shows.
		AntBuild.run(dir, "<configureDatabase kind='RalsalorAdmin'><derby dataDir='" + data + "'/></configureDatabase>"
				+ admin("installRalsalorAdmin", tomcat, "", data));

		String server = read(tomcat.resolve("conf/server.xml"));
		assertTrue(server.contains("<Context path=\"/worklightadmin\" docBase=\"worklightadmin.war\">"), server);
		assertTrue(server.contains("<Environment name=\"ibm.ralsalor.topology.platform\" value=\"Tomcat\" type=\"java.lang.String\" override=\"false\"/>"));
		assertTrue(server.contains("<Environment name=\"service.p\" value=\"s1\""));
		// The data source URL is the dataDir followed by /WLADMIN.
		assertTrue(server.contains("<Resource name=\"jdbc/RalsalorAdminDS\" auth=\"Container\" type=\"javax.sql.DataSource\" driverClassName=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:"
				+ data + "/WLADMIN\" username=\"WLADMINISTRATOR\""));
		assertTrue(server.contains("<Context path=\"/worklightconsole\" docBase=\"worklightconsole.war\">"));
		assertTrue(server.contains("<Environment name=\"ibm.ralsalor.admin.endpoint\" value=\"*://*:*/worklightadmin\""));
		assertTrue(server.contains("<Environment name=\"console.p\" value=\"c1\""));
		String users = read(tomcat.resolve("conf/tomcat-users.xml"));
		assertTrue(users.contains("<role rolename=\"worklightadmin\"/>"), users);
		assertTrue(users.contains("<user username=\"admin1\" password=\"pw1\" roles=\"worklightadmin\"/>"));
		assertArrayEquals(Files.readAllBytes(service), Files.readAllBytes(tomcat.resolve("webapps/worklightadmin.war")));
		assertArrayEquals(Files.readAllBytes(console), Files.readAllBytes(tomcat.resolve("webapps/worklightconsole.war")));
		assertTrue(Files.exists(tomcat.resolve("lib/derby.jar")));
		// The <jmx/> element adds port 8686 and a localhost JMX host to setenv.sh.
		assertTrue(read(tomcat.resolve("bin/setenv.sh")).contains("8686"));
		assertTrue(read(tomcat.resolve("bin/setenv.sh")).contains("-Dcom.sun.management.jmxremote.host=localhost"));
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(tomcat.resolve("conf/server.xml.bak"))));

		// the update deploys the new WARs and leaves the configuration
		war("service", "2");
		// war() rewrote service.war at the same path with version 2, so the variable service now
		// reads the new bytes and the comparison below proves the redeploy.
		AntBuild.run(dir, admin("updateRalsalorAdmin", tomcat, "", data));
		assertArrayEquals(Files.readAllBytes(service), Files.readAllBytes(tomcat.resolve("webapps/worklightadmin.war")));
		assertEquals(server, read(tomcat.resolve("conf/server.xml")));

		AntBuild.run(dir, admin("uninstallRalsalorAdmin", tomcat, "", data));
		// Compared after trim, so whitespace at the ends may differ, but the rest of both files
		// must be as before the install.
		assertEquals(server0.trim(), read(tomcat.resolve("conf/server.xml")).trim());
		assertEquals(users0.trim(), read(tomcat.resolve("conf/tomcat-users.xml")).trim());
		for (String gone : new String[] { "webapps/worklightadmin.war", "webapps/worklightconsole.war", "lib/derby.jar" }) {
			assertFalse(Files.exists(tomcat.resolve(gone)), gone);
		}
		// The uninstall also takes the JMX port out of setenv.sh.
		assertFalse(read(tomcat.resolve("bin/setenv.sh")).contains("8686"));
	}

	@Test
	void errors() throws Exception {
		Path tomcat = AntBuild.tomcat(dir);
		war("service", "1");
		war("console", "1");
		Path data = dir.resolve("data");
		// Each case pairs a build text with a substring the failure message must contain: an
		// install directory that does not exist, a data directory where configureDatabase never
		// ran, and a second install with another contextRoot, which fails because the console
		// context /worklightconsole from the first install is already in server.xml.
		String[][] cases = {
				{ admin("installRalsalorAdmin", dir.resolve("nothere/tomcat"), "", data), "attribute 'installDir' is invalid" },
				{ admin("installRalsalorAdmin", tomcat, "", dir.resolve("nodata")), "Cannot connect to the RalsalorAdmin database" },
				{ "<configureDatabase kind='RalsalorAdmin'><derby dataDir='" + data + "'/></configureDatabase>"
						+ admin("installRalsalorAdmin", tomcat, "", data) + admin("installRalsalorAdmin", tomcat, "contextRoot='/admin2'", data),
						"is invalid, because it is already defined in server.xml: /worklightconsole" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, c[0]));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
