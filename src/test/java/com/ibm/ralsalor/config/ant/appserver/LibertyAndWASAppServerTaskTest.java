/*
 * Drives the admin services, Application Center, Analytics, project runtime, IM wrapper and data
 * proxy tasks through AntBuild, both on a Liberty tree built by liberty and on a full profile tree
 * from AntBuild.was. It then checks what each task left in server.xml, or in wsadmin.log and
 * wsadmin.state. The helpers zip, liberty and was all write under dir, which JUnit fills for this
 * class and DatastoreTaskTest sets by hand. otherTasks turns one template per product into
 * install, uninstall and update bodies. The two otherTasks tests run each triple in order and
 * require the uninstall to restore the baseline configuration and the set of files.
 */
package com.ibm.ralsalor.config.ant.appserver;

import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs and uninstalls the admin services, then the Application Center (directly and through
 * the IM wrapper), Analytics, a project runtime and (on WAS) the data proxy, on stand-ins of a
 * Liberty install that the test lays out and of a WebSphere Application Server full profile that
 * stubs/websphere/layout-profile.sh lays out, with Derby databases, through the tasks' names in the
 * taskdef resource. The profile's bin/wsadmin.sh runs the Jython of the tasks with the stand-in
 * wsadmin.py, which logs the configuration calls in wsadmin.log and keeps the saved configuration in
 * wsadmin.state.
 */
class LibertyAndWASAppServerTaskTest {

	/**
	 * Baseline server.xml with one feature and one endpoint. The uninstall checks compare against
	 * it with whitespace stripped, and its httpsPort 9443 is the value the admin install is
	 * expected to write as the JMX port.
	 */
	static final String SERVER_XML = "<server description=\"s1\">\n    <featureManager>\n        <feature>jsp-2.2</feature>\n    </featureManager>\n"
			+ "    <httpEndpoint id=\"defaultHttpEndpoint\" httpPort=\"9080\" httpsPort=\"9443\"/>\n</server>\n";

	@TempDir
	Path dir;

	/** A zip with one entry. */
	Path zip(Path file, String entry, byte[] content) throws Exception {
		// Parent directories are created first so callers can name files in folders that do not
		// exist yet, as liberty does for wlp/lib.
		Files.createDirectories(file.getParent());
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
			out.putNextEntry(new ZipEntry(entry));
			// Zero-length content still gives a valid single-entry archive, which the TAI jar in
			// otherTasks relies on.
			out.write(content);
		}
		return file;
	}

	/** A Liberty install with the server s1 and the password utility jar of the stand-in class. */
	Path liberty(String serverXml) throws Exception {
		Path wlp = dir.resolve("wlp");
		// The tree consists of exactly three files: this version properties file, the password
		// utility jar and the server's server.xml.
		write(wlp.resolve("lib/versions/WebSphereApplicationServer.properties"), "com.ibm.websphere.productVersion=8.5.5.9\n");
		String name = "com/ibm/websphere/crypto/PasswordUtil.class";
		// The PasswordUtil class bytes are read from the test classpath, so that class must be on
		// it for the jar to be built.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			zip(wlp.resolve("lib/com.ibm.ws.crypto.passwordutil_1.0.jar"), name, IOUtils.toByteArray(in));
		}
		write(wlp.resolve("usr/servers/s1/server.xml"), serverXml);
		return wlp;
	}

	/** The WAS stand-in with the profile AppSrv01 (cell c1, node n1, server server1), with the bin/wsadmin.sh given if any. */
	Path was(String wsadmin) throws Exception {
		// AntBuild.was lays out the profile tree. A non-null script overwrites its bin/wsadmin.sh,
		// which errors uses to make every wsadmin run fail.
		Path was = AntBuild.was(dir);
		if (wsadmin != null) {
			write(was.resolve("bin/wsadmin.sh"), wsadmin);
		}
		return was;
	}

	/** The service and console WARs. */
	@BeforeEach
	void wars() throws Exception {
		// Runs before each test, so every task body below can refer to both WARs.
		zip(dir.resolve("service.war"), "WEB-INF/web.xml", "<web-app/>".getBytes(StandardCharsets.UTF_8));
		zip(dir.resolve("console.war"), "WEB-INF/web.xml", "<web-app/>".getBytes(StandardCharsets.UTF_8));
	}

	/** Wraps the admin task element around the application server element and the others. */
	String admin(String task, String appserver, String jmx, Object data) {
		// data is an Object so both a Path and a String render through concatenation. The user
		// admin1 with pw1 and the property service.p=s1 are what the install checks look for
		// afterwards.
		return "<" + task + " serviceWar='" + dir.resolve("service.war") + "'><applicationserver>" + appserver + "</applicationserver>"
				+ "<console warFile='" + dir.resolve("console.war") + "'/>" + jmx + "<user role='worklightadmin' name='admin1' password='pw1'/>"
				+ "<property name='service.p' value='s1'/><database kind='RalsalorAdmin'><derby dataDir='" + data + "'/></database></" + task + ">";
	}

	/**
	 * Tests put this ahead of the install in the same build, so the Derby database exists when the
	 * admin install runs.
	 */
	String configureDatabase(Path data) {
		return "<configureDatabase kind='RalsalorAdmin'><derby dataDir='" + data + "'/></configureDatabase>";
	}

	@Test
	void installAndUninstallOnLiberty() throws Exception {
		Path wlp = liberty(SERVER_XML);
		Path server = wlp.resolve("usr/servers/s1");
		Path data = dir.resolve("data");
		String was = "<websphereapplicationserver installDir='" + wlp + "' profile='Liberty'><server name='s1'/></websphereapplicationserver>";
		String jmx = "<jmx libertyAdminUser='jmxadmin' libertyAdminPassword='jmxpw'/>";
		// The database configuration and the install run as one build, in that order.
		AntBuild.run(dir, configureDatabase(data) + admin("installRalsalorAdmin", was, jmx, data));

		String xml = read(server.resolve("server.xml"));
		for (String declared : new String[] { "<feature>appSecurity-2.0</feature>", "<feature>jsp-2.2</feature>",
				"<application id=\"worklightadmin\" name=\"worklightadmin\" location=\"service.war\" type=\"war\" context-root=\"/worklightadmin\">"
						+ "<classloader delegation=\"parentLast\"><commonLibrary><fileset dir=\"${wlp.install.dir}/lib\" includes=\"com.ibm.ws.crypto.passwordutil_*.jar\"/>",
				"<security-role name=\"worklightadmin\"><user name=\"admin1\"/></security-role>",
				"<application id=\"worklightconsole\" name=\"worklightconsole\" location=\"console.war\"",
				"<user name=\"admin1\" password=\"{xor}", "<user name=\"jmxadmin\" password=\"{xor}", "<administrator-role>",
				"<jndiEntry jndiName=\"worklightadmin/service.p\" value='\"s1\"'/>",
				"<jndiEntry jndiName=\"worklightadmin/ibm.ralsalor.admin.jmx.port\" value='\"9443\"'/>",
				"<jndiEntry jndiName=\"worklightadmin/ibm.ralsalor.admin.jmx.pwd\" value='\"{xor}",
				"<jndiEntry jndiName=\"worklightconsole/ibm.ralsalor.admin.endpoint\" value='\"*://*:*/worklightadmin\"'/>",
				"<fileset dir=\"" + wlp.resolve("usr/shared/resources/worklightadmin/derby") + "\" includes=\"derby.jar\"/>",
				"<dataSource id=\"worklightadmin_jdbc_RalsalorAdminDS\" jndiName=\"worklightadmin/jdbc/RalsalorAdminDS\" transactional=\"false\">"
						+ "<jdbcDriver libraryRef=\"worklightadmin_derbyLib\"/><properties.derby.embedded databaseName=\"" + data + "/WLADMIN\" user=\"WLADMINISTRATOR\"/>" }) {
			assertTrue(xml.contains(declared), declared + " in\n" + xml);
		}
		// The plain password must appear nowhere; both users are expected with {xor}-prefixed
		// passwords instead.
		assertFalse(xml.contains("pw1"), xml);
		assertTrue(Files.exists(server.resolve("apps/service.war")));
		assertTrue(Files.exists(server.resolve("apps/console.war")));
		assertTrue(Files.exists(wlp.resolve("usr/shared/resources/worklightadmin/derby/derby.jar")));
		// The install also adds a REST connector read timeout to jvm.options; after the uninstall
		// that file stays but is empty.
		assertTrue(read(server.resolve("jvm.options")).contains("-Dcom.ibm.ws.jmx.connector.client.rest.readTimeout=180000"));

		// The uninstall is given an empty jmx element, so it needs none of the JMX credentials the
		// install used.
		AntBuild.run(dir, admin("uninstallRalsalorAdmin", was, "<jmx/>", data));
		assertEquals(SERVER_XML.replaceAll("\\s", ""), read(server.resolve("server.xml")).replaceAll("\\s", ""));
		assertEquals("", read(server.resolve("jvm.options")).trim());
		for (String gone : new String[] { "usr/servers/s1/apps/service.war", "usr/servers/s1/apps/console.war", "usr/shared/resources/worklightadmin" }) {
			assertFalse(Files.exists(wlp.resolve(gone)), gone);
		}
	}

	@Test
	void installAndUninstallOnWASFullProfile() throws Exception {
		Path was = was(null);
		Path data = dir.resolve("data");
		String appserver = "<websphereapplicationserver installDir='" + was + "' profile='AppSrv01' user='wasadmin' password='waspw'>"
				+ "<server name='server1'/></websphereapplicationserver>";
		AntBuild.run(dir, configureDatabase(data) + admin("installRalsalorAdmin", appserver, "<jmx/>", data));

		String log = read(was.resolve("wsadmin.log"));
		// Each expected string is a substring of the logged call. The wsadmin command line shows
		// the password as ****, and the role mapping is checked only up to the first user entry.
		for (String call : new String[] { "wsadmin('-lang jython -profileName AppSrv01 -user wasadmin -password ****')",
				"AdminApp.install(u'" + dir.resolve("service.war") + "', ['-appname', u'Ralsalor_Administration_Service', '-contextroot', u'/worklightadmin', "
						+ "'-usedefaultbindings', '-node', u'n1', '-server', u'server1', '-MapRolesToUsers', "
						+ "[[u'worklightadmin', 'AppDeploymentOption.No', 'AppDeploymentOption.No', u'admin1', '']",
				"AdminApp.install(u'" + dir.resolve("console.war") + "', ['-appname', u'Ralsalor_Administration_Console', '-contextroot', u'/worklightconsole'",
				"AdminConfig.modify(u'Classloader:Ralsalor_Administration_Service', [['mode', 'PARENT_LAST']])",
				"[['name', u'Ralsalor_Administration_Service service.p'], ['nameInNameSpace', u'service.p'], ['stringToBind', u's1']]",
				"[['name', u'Ralsalor_Administration_Service ibm.ralsalor.topology.platform'], ['nameInNameSpace', u'ibm.ralsalor.topology.platform'], ['stringToBind', u'WAS']]",
				"['classpath', u'${USER_INSTALL_ROOT}/config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin/lib/derby.jar']",
				"['jndiName', u'jdbc/RalsalorAdminDS']", "[['name', 'databaseName'], ['value', u'" + data + "/WLADMIN']", "AdminConfig.save()" }) {
			assertTrue(log.contains(call), call + " in\n" + log);
		}
		Path profile = was.resolve("profiles/AppSrv01");
		assertTrue(Files.exists(profile.resolve("config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin/lib/derby.jar")));
		String state = read(was.resolve("wsadmin.state"));
		// wsadmin.state holds the saved configuration; after the install both application names
		// are listed in install order.
		assertTrue(state.contains("'apps': [u'Ralsalor_Administration_Service', u'Ralsalor_Administration_Console']"), state);

		// the uninstall removes the bindings of the install, also of the properties it is not given again
		AntBuild.run(dir, admin("uninstallRalsalorAdmin", appserver, "<jmx/>", data).replace("<property name='service.p' value='s1'/>", ""));
		assertTrue(read(was.resolve("wsadmin.log")).contains("AdminApp.uninstall(u'Ralsalor_Administration_Console')"));
		state = read(was.resolve("wsadmin.state"));
		// An empty apps list together with an empty objects map means nothing from the install
		// remains in the saved configuration.
		assertTrue(state.contains("'apps': []") && state.contains("'objects': {}"), state);
		assertFalse(Files.exists(profile.resolve("config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin")));
	}

	@Test
	void errors() throws Exception {
		Path data = dir.resolve("data");
		// An ldapRegistry is added to this server.xml; the fourth case runs on it and expects the
		// message that no default user can be created.
		Path wlp = liberty(SERVER_XML.replace("</server>", "<ldapRegistry id='ldap'/></server>"));
		// The script writes the message to stderr and exits with 105, and the last case expects
		// both the exit code and that text in the BuildException.
		Path was = was("#!/bin/sh\necho 'WASX7017E: Exception received while running file' >&2\nexit 105\n");
		String liberty = "<websphereapplicationserver installDir='" + wlp + "' profile='Liberty'><server name='s1'/></websphereapplicationserver>";
		String full = "<websphereapplicationserver installDir='" + was + "' profile='AppSrv01' user='wasadmin' password='waspw'><server name='server1'/></websphereapplicationserver>";
		// The database is configured once up front, so each case fails on the application server
		// checks rather than on a missing database.
		AntBuild.run(dir, configureDatabase(data));
		String[][] cases = {
				{ admin("installRalsalorAdmin", liberty.replace(wlp.toString(), dir.resolve("none").toString()), "<jmx/>", data), "attribute 'installDir' is invalid" },
				{ admin("installRalsalorAdmin", full.replace("AppSrv01", "AppSrv02"), "<jmx/>", data), "profile 'AppSrv02' not found" },
				{ admin("installRalsalorAdmin", full.replace("user='wasadmin'", ""), "<jmx/>", data), "missing an attribute 'user'" },
				{ admin("installRalsalorAdmin", liberty, "<jmx/>", data), "A default user cannot be created for this server" },
				{ admin("installRalsalorAdmin", full, "<jmx/>", data), "wsadmin ended with exit code 105 on profile AppSrv01: WASX7017E" } };
		// Each case runs as its own build and must throw a BuildException whose message contains
		// the paired fragment.
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, c[0]));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}

	/**
	 * The install, uninstall and update bodies of the Application Center, Analytics, the project runtime,
	 * the IM wrapper (its server attributes given) and the data proxy on the application server
	 * given, after their Derby databases are made.
	 */
	String[][] otherTasks(String appserver, String imServer) throws Exception {
		String derby = "<derby dataDir='" + dir.resolve("data") + "'/>";
		// Only Application Center and the project runtime get Derby databases here; Analytics uses
		// elasticsearch storage and the data proxy uses cloudant.
		AntBuild.run(dir, "<configureDatabase kind='ApplicationCenter'>" + derby + "</configureDatabase><configureDatabase kind='Ralsalor'>" + derby + "</configureDatabase>");
		// Version 8.0.0.0.17 matches the platform version closely enough that migrate='false' is
		// accepted (compare ProjectAppServerTaskTest.errors).
		zip(dir.resolve("runtime.war"), "WEB-INF/classes/conf/ralsalor.properties", "project.build.version=8.0.0.0.17\n".getBytes(StandardCharsets.UTF_8));
		zip(dir.resolve("tai.jar"), "META-INF/MANIFEST.MF", new byte[0]);
		String service = "serviceWar='" + dir.resolve("service.war") + "'><applicationserver>" + appserver + "</applicationserver>";
		// Only the rows that deploy a console use wars; the data proxy row uses service alone.
		String wars = service + "<console warFile='" + dir.resolve("console.war") + "'/>";
		// Each row holds the install name, the uninstall name and a template with TASK as a
		// placeholder. In the IM wrapper row TASK stands for the operation attribute rather than
		// the element name.
		String[][] tasks = { { "installApplicationCenter", "uninstallApplicationCenter", "<TASK " + wars + "<user role='appcenteradmin' name='ac1' password='pw1'/>"
				+ "<database kind='ApplicationCenter'>" + derby + "</database></TASK>" },
				{ "installAnalytics", "uninstallAnalytics", "<TASK " + wars + "<user role='worklightmonitor' name='an1' password='pw2'/><storage><elasticsearch clusterName='c1'/>"
						+ "</storage><property name='p1' value='v1'/></TASK>" },
				{ "configureApplicationServer", "unconfigureApplicationServer", "<TASK><project warFile='" + dir.resolve("runtime.war") + "' libraryFile='" + dir.resolve("tai.jar")
						+ "' migrate='false'/><property name='p1' value='v1'/><applicationserver>" + appserver + "</applicationserver><database kind='Ralsalor'>" + derby + "</database></TASK>" },
				{ "install", "uninstall", "<configureApplicationCenterIMWrapper operation='TASK' " + imServer + " serviceWarFile='" + dir.resolve("service.war") + "' consoleWarFile='"
						+ dir.resolve("console.war") + "' DBSelection='derby' derbyDataDir='" + dir.resolve("data") + "' appCntrAdminName='ac1' appCntrAdminPassword='pw1' "
						+ "wasAppCntrAdminPassword='pw1' appCntrAdminRole='appcenteradmin' appCntrDemoName='demo' appCntrDemoPassword='pw3' appCntrDemoRole='appcenteradmin'/>" },
				{ "installDataproxy", "uninstallDataproxy", "<TASK " + service + "<authentication serverURL='http://localhost:9080/authz' TAIJar='" + dir.resolve("tai.jar") + "'/>"
						+ "<database kind='Datastore'><cloudant url='https://cloudant.invalid' user='cu' password='cpw'/></database></TASK>" } };
		String[][] bodies = new String[tasks.length][];
		for (int i = 0; i < tasks.length; i++) {
			// replace swaps every TASK, so the opening and closing tags both change. The update
			// name comes from replacing a leading install or configure: installAnalytics becomes
			// updateAnalytics, configureApplicationServer becomes updateApplicationServer, and
			// install becomes update.
			bodies[i] = new String[] { tasks[i][2].replace("TASK", tasks[i][0]), tasks[i][2].replace("TASK", tasks[i][1]),
					tasks[i][2].replace("TASK", tasks[i][0].replaceFirst("^(install|configure)", "update")) };
		}
		// Row i holds the install, uninstall and update body of product i, in that order.
		return bodies;
	}

	/** The files under dir, relative, but for the backups of the edited files. */
	static Set<String> files(Path dir) throws Exception {
		try (Stream<Path> files = Files.walk(dir)) {
			// Backups are excluded by name, so server.xml.bak and server.xml.bak2 do not count.
			// The TreeSet makes the comparison independent of walk order.
			return files.filter(Files::isRegularFile).map(f -> dir.relativize(f).toString()).filter(f -> !f.matches(".*\\.bak\\d*"))
					.collect(Collectors.toCollection(TreeSet::new));
		}
	}

	@Test
	void otherTasksOnLiberty() throws Exception {
		Path wlp = liberty(SERVER_XML);
		Path server = wlp.resolve("usr/servers/s1");
		// The second argument gives the IM wrapper's server attributes, which name the same
		// Liberty install and server.
		String[][] runs = otherTasks("<websphereapplicationserver installDir='" + wlp + "' profile='Liberty'><server name='s1'/></websphereapplicationserver>",
				"appSrvSelection='was85liberty' wasInstallDir='" + wlp + "' wasLibertyServerInstance='s1'");
		String[][] declared = { { "<application id=\"applicationcenter\" name=\"applicationcenter\" location=\"service.war\" type=\"war\" context-root=\"/applicationcenter\">",
				"<application id=\"appcenterconsole\" name=\"appcenterconsole\" location=\"console.war\"", "<user name=\"ac1\" password=\"{xor}",
				"<dataSource id=\"jdbc_AppCenterDS\" jndiName=\"jdbc/AppCenterDS\"" },
				{ "<jndiEntry jndiName=\"analytics/clustername\" value='\"c1\"'/>", "<jndiEntry jndiName=\"analytics/p1\" value='\"v1\"'/>",
						"<application id=\"analytics-service\" name=\"analytics-service\" location=\"service.war\"", "<application id=\"analytics\" name=\"analytics\" location=\"console.war\"" },
				{ "<application id=\"ralsalor\" name=\"ralsalor\" location=\"runtime.war\" type=\"war\" context-root=\"/ralsalor\">",
						"<privateLibrary><fileset dir=\"" + wlp.resolve("usr/shared/resources/ralsalor/lib") + "\" includes=\"tai.jar\"/>",
						"<jndiEntry jndiName=\"ralsalor/p1\" value='\"v1\"'/>", "<dataSource id=\"ralsalor_jdbc_RalsalorDS\" jndiName=\"ralsalor/jdbc/RalsalorDS\"" },
				{ "<user name=\"ac1\" password=\"{xor}", "<user name=\"demo\" password=\"{xor}", "<application id=\"applicationcenter\"" } };
		// Snapshot of the files before any task runs; each product's uninstall must bring the tree
		// back to it.
		Set<String> files0 = files(wlp);
		// the data proxy on Liberty: DatastoreTaskTest
		for (int i = 0; i < declared.length; i++) {
			AntBuild.run(dir, runs[i][0]);
			// the update keeps what the install declared and it does not declare again (Analytics' storage entries, the project runtime's data source)
			AntBuild.run(dir, runs[i][2]);
			// The checks run after the update, so they cover both what the install wrote and what
			// the update kept.
			String xml = read(server.resolve("server.xml"));
			for (String d : declared[i]) {
				assertTrue(xml.contains(d), d + " in\n" + xml);
			}
			AntBuild.run(dir, runs[i][1]);
			assertEquals(SERVER_XML.replaceAll("\\s", ""), read(server.resolve("server.xml")).replaceAll("\\s", ""));
			// Besides restoring server.xml, the uninstall must remove every file the install and
			// update added.
			assertEquals(files0, files(wlp));
		}
	}

	@Test
	void otherTasksOnWASFullProfile() throws Exception {
		Path was = was(null);
		Path profile = was.resolve("profiles/AppSrv01");
		String[][] runs = otherTasks("<websphereapplicationserver installDir='" + was + "' profile='AppSrv01' user='wasadmin' password='waspw'><server name='server1'/></websphereapplicationserver>",
				"appSrvSelection='was' wasInstallDir='" + was + "' wasProfile='AppSrv01' wasAdminName='wasadmin' wasAdminPassword='waspw' wasScope='server' wasServerInstance='server1'");
		String[][] calls = { { "'-appname', u'IBM_Application_Center_Services', '-contextroot', u'/applicationcenter'", "'-appname', u'IBM_Application_Center_Console'",
				"['jndiName', u'jdbc/AppCenterDS']" },
				{ "'-appname', u'MobileFirst_Operational_Analytics_Service', '-contextroot', u'/analytics-service'", "['nameInNameSpace', u'analytics/clustername']",
						"['nameInNameSpace', u'analytics/p1']" },
				{ "'-appname', u'IBM_Ralsalor_project_runtime', '-contextroot', u'/ralsalor'", "AdminConfig.create('LibraryRef', u'Classloader:IBM_Ralsalor_project_runtime'",
						"['jndiName', u'jdbc/RalsalorDS']" },
				{ "'-MapRolesToUsers', [[u'appcenteradmin', 'AppDeploymentOption.No', 'AppDeploymentOption.Yes', u'ac1', '']]" },
				{ "'-appname', u'Ralsalor_Data_Proxy', '-contextroot', u'/dataproxy'", "['nameInNameSpace', u'mfp.db.cloudant.url']", "AdminTask.configureInterceptor(" } };
		// The snapshot is of the profile directory, where the tasks copy files such as the Derby
		// driver.
		Set<String> files0 = files(profile);
		for (int i = 0; i < calls.length; i++) {
			AntBuild.run(dir, runs[i][0]);
			// As on Liberty, the update runs right after the install, and the log checks cover
			// both.
			AntBuild.run(dir, runs[i][2]);
			String log = read(was.resolve("wsadmin.log"));
			for (String call : calls[i]) {
				assertTrue(log.contains(call), call + " in\n" + log);
			}
			// The log is deleted before the uninstall, so the next row's checks see only its own
			// calls. After the last row the log holds only the data proxy uninstall, which the
			// final assertion relies on.
			Files.delete(was.resolve("wsadmin.log"));
			AntBuild.run(dir, runs[i][1]);
			String state = read(was.resolve("wsadmin.state"));
			// Each uninstall must empty the saved applications and objects and leave the profile's
			// files as they were before the loop.
			assertTrue(state.contains("'apps': []") && state.contains("'objects': {}"), state);
			assertEquals(files0, files(profile));
		}
		// This log was written by the data proxy's uninstall, the last run of the loop.
		assertTrue(read(was.resolve("wsadmin.log")).contains("AdminTask.unconfigureInterceptor(u'[-interceptor com.ralsalor.oauth.tai.OAuthTAI]')"));
	}
}
