/*
 * Checks the Application Center and Analytics install, update and uninstall tasks on a fresh
 * Tomcat copy per test, comparing the configuration files against snapshots taken in setUp. setUp
 * borrows the WAR writer of AdminAppServerTaskTest, so both WARs exist before any task runs; each
 * test then installs, checks what server.xml, tomcat-users.xml and webapps hold, updates and
 * uninstalls, while the errors test runs failing builds one by one.
 */
package com.ibm.ralsalor.config.ant.appserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;
import com.ralsalor.ant.Run;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs, updates and uninstalls the Application Center (with a Derby database, directly and
 * through the IM wrapper's flat attributes) and Analytics on the Tomcat copy of
 * {@link AntBuild#tomcat}, through the task names in the taskdef resource.
 */
class AppCenterAndAnalyticsTaskTest {

	@TempDir
	Path dir;
	Path tomcat, data;
	String server0, users0;

	@BeforeEach
	void setUp() throws Exception {
		// The borrowed instance writes into its own dir field, so that field is set to this test's
		// directory before war() is called.
		AdminAppServerTaskTest h = new AdminAppServerTaskTest();
		h.dir = dir;
		tomcat = AntBuild.tomcat(dir);
		h.war("service", "1");
		h.war("console", "1");
		data = dir.resolve("data");
		// The snapshots are taken before any task runs and serve assertUninstalled.
		server0 = read("conf/server.xml");
		users0 = read("conf/tomcat-users.xml");
	}

	String read(String file) throws Exception {
		return Run.read(tomcat.resolve(file));
	}

	/** After an uninstall: the configuration files as before (but for blank lines), no WAR left. */
	void assertUninstalled(String... wars) throws Exception {
		// Trailing blanks and blank lines are dropped on both sides before comparing: "\\s+\n"
		// matches a newline, the blanks after it and the next newline, so "a\n  \nb" becomes
		// "a\nb".
		assertEquals(server0.replaceAll("\\s+\n", "\n"), read("conf/server.xml").replaceAll("\\s+\n", "\n"));
		assertEquals(users0.trim(), read("conf/tomcat-users.xml").trim());
		for (String war : wars) {
			// Names are relative to webapps, so "../lib/derby.jar" checks the Derby jar in lib.
			assertFalse(Files.exists(tomcat.resolve("webapps/" + war)), war);
		}
	}

	String appCenter(String task, String attributes) {
		// Used for install, update and uninstall alike; attributes is pasted raw, while the Derby
		// database and the user are the same on every call.
		return "<" + task + " serviceWar='" + dir.resolve("service.war") + "' " + attributes + "><applicationserver><tomcat installDir='" + tomcat
				+ "'/></applicationserver><console warFile='" + dir.resolve("console.war") + "'/><user role='appcenteradmin' name='ac1' password='pw1'/>"
				+ "<database kind='ApplicationCenter'><derby dataDir='" + data + "'/></database></" + task + ">";
	}

	String analytics(String task, String storage) {
		// The storage attributes are pasted raw into the elasticsearch element, and the property
		// p1 is declared on every call.
		return "<" + task + " serviceWar='" + dir.resolve("service.war") + "'><applicationserver><tomcat installDir='" + tomcat
				+ "'/></applicationserver><console warFile='" + dir.resolve("console.war") + "'/><user role='worklightmonitor' name='an1' password='pw2'/>"
				+ "<storage><elasticsearch " + storage + "/></storage><property name='p1' value='v1'/></" + task + ">";
	}

	String imWrapper(String operation, String role) {
		// The IM wrapper takes the same settings as flat attributes: application server, WAR
		// files, Derby data directory and three users (admin, demo, guest), of which only the
		// guest's role varies between calls.
		return "<configureApplicationCenterIMWrapper operation='" + operation + "' appSrvSelection='tomcat' tomcatInstallDir='" + tomcat
				+ "' serviceWarFile='" + dir.resolve("service.war") + "' consoleWarFile='" + dir.resolve("console.war") + "' DBSelection='derby' derbyDataDir='"
				+ data + "' appCntrAdminName='ac1' appCntrAdminPassword='pw1' appCntrAdminRole='appcenteradmin' appCntrDemoName='demo' appCntrDemoPassword='pw3'"
				+ " appCntrDemoRole='appcenteradmin' appCntrGuestName='guest' appCntrGuestPassword='pw4' appCntrGuestRole='" + role + "'/>";
	}

	@Test
	void appCenter() throws Exception {
		AntBuild.run(dir, "<configureDatabase kind='ApplicationCenter'><derby dataDir='" + data + "'/></configureDatabase>"
				+ appCenter("installApplicationCenter", "aaptDir='" + dir + "'"));
		String server = read("conf/server.xml");
		for (String declared : new String[] { "<Context docBase=\"appcenterconsole\" path=\"/appcenterconsole\">",
				"<Context docBase=\"applicationcenter\" path=\"/applicationcenter\">",
				"<Environment name=\"android.aapt.dir\" value=\"" + dir + "\" type=\"java.lang.String\" override=\"false\"/>",
				"<Resource name=\"jdbc/AppCenterDS\" type=\"javax.sql.DataSource\" driverClassName=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:"
						+ data + "/APPCNTR\" username=\"APPCENTER\"",
				"<Realm className=\"org.apache.catalina.realm.MemoryRealm\"/>" }) {
			assertTrue(server.contains(declared), declared + " in\n" + server);
		}
		String users = read("conf/tomcat-users.xml");
		assertTrue(users.contains("<role rolename=\"appcenteradmin\"/>") && users.contains("<user username=\"ac1\" password=\"pw1\" roles=\"appcenteradmin\"/>"), users);
		// The console WAR is copied byte for byte as appcenterconsole.war.
		assertArrayEquals(Files.readAllBytes(dir.resolve("console.war")), Files.readAllBytes(tomcat.resolve("webapps/appcenterconsole.war")));
		assertTrue(Files.exists(tomcat.resolve("webapps/applicationcenter.war")) && Files.exists(tomcat.resolve("lib/derby.jar")));

		AntBuild.run(dir, appCenter("updateApplicationCenter", "aaptDir='" + dir + "'"));
		// The update leaves both configuration files unchanged.
		assertEquals(server, read("conf/server.xml"));
		assertEquals(users, read("conf/tomcat-users.xml"));

		AntBuild.run(dir, appCenter("uninstallApplicationCenter", ""));
		assertUninstalled("applicationcenter.war", "appcenterconsole.war", "../lib/derby.jar");

		// the IM wrapper's flat attributes reach the install and uninstall tasks
		AntBuild.run(dir, imWrapper("install", "appcenteradmin"));
		// Each of the three wrapper users appears with the role appcenteradmin, the role the
		// wrapper requires for the guest, as the errors test shows.
		users = read("conf/tomcat-users.xml");
		for (String user : new String[] { "ac1\" password=\"pw1", "demo\" password=\"pw3", "guest\" password=\"pw4" }) {
			assertTrue(users.contains("<user username=\"" + user + "\" roles=\"appcenteradmin\"/>"), users);
		}
		// The wrapper install points at the same Derby data directory, with the URL ending in
		// /APPCNTR.
		assertTrue(read("conf/server.xml").contains("url=\"jdbc:derby:" + data + "/APPCNTR\""));
		AntBuild.run(dir, imWrapper("uninstall", "appcenteradmin"));
		// The wrapper uninstall must also restore both configuration files to their snapshots.
		assertUninstalled("applicationcenter.war", "appcenterconsole.war");
	}

	@Test
	void analytics() throws Exception {
		// Storage attributes map to entries under analytics/: replicasPerShard becomes
		// analytics/replicas_per_shard, the data path defaults to MFPAnalyticsData under the
		// Tomcat directory, and the property p1 becomes analytics/p1.
		AntBuild.run(dir, analytics("installAnalytics", "clusterName='c1' nodeName='n1' shards='2' replicasPerShard='1'"));
		String server = read("conf/server.xml");
		for (String declared : new String[] { "<Context path=\"/analytics-service\" docBase=\"analytics-service.war\">",
				"<Environment name=\"analytics/clustername\" value=\"c1\"", "<Environment name=\"analytics/nodename\" value=\"n1\"",
				"<Environment name=\"analytics/shards\" value=\"2\"", "<Environment name=\"analytics/replicas_per_shard\" value=\"1\"",
				"<Environment name=\"analytics/datapath\" value=\"" + tomcat.resolve("MFPAnalyticsData") + "\"", "<Environment name=\"analytics/p1\" value=\"v1\"",
				"<Context path=\"/analytics\" docBase=\"analytics.war\">" }) {
			assertTrue(server.contains(declared), declared + " in\n" + server);
		}
		assertTrue(read("conf/tomcat-users.xml").contains("<user username=\"an1\" password=\"pw2\" roles=\"worklightmonitor\"/>"));
		// The install deploys two WARs, analytics-service.war and analytics.war.
		assertTrue(Files.exists(tomcat.resolve("webapps/analytics-service.war")) && Files.exists(tomcat.resolve("webapps/analytics.war")));

		// the update keeps the storage entries of the install, which it does not declare again
		AntBuild.run(dir, analytics("updateAnalytics", "clusterName='c1'"));
		// The service WAR is the same file as at install, compared byte for byte.
		assertArrayEquals(Files.readAllBytes(dir.resolve("service.war")), Files.readAllBytes(tomcat.resolve("webapps/analytics-service.war")));
		assertEquals(server, read("conf/server.xml"));

		AntBuild.run(dir, analytics("uninstallAnalytics", ""));
		assertUninstalled("analytics-service.war", "analytics.war");
	}

	@Test
	void errors() throws Exception {
		// Each case pairs a failing build with a substring of its message: contextRoot is refused
		// for the Application Center, the wrapper refuses a guest role other than appcenteradmin,
		// and shards must be strictly positive.
		String[][] cases = {
				{ appCenter("installApplicationCenter", "contextRoot='/ac'"), "attribute 'contextRoot' is not supported. The default value is '/applicationcenter'" },
				{ imWrapper("install", "appcenteruser"), "the attribute 'role' should be appcenteradmin: appcenteruser" },
				{ analytics("installAnalytics", "shards='0'"), "Attribute 'shards' of element <storage> inside <installAnalytics> is invalid because it is not strictly positive : 0" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, c[0]));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
