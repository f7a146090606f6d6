package com.ibm.ralsalor.config.ant.appserver;

import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs and uninstalls the admin services on stand-ins of a Liberty install and of a WebSphere
 * Application Server full profile that the test lays out, with a Derby database, through the
 * tasks' names in the taskdef resource. The profile's bin/wsadmin.sh runs the Jython of the tasks
 * with the Jython of the test class path and the stand-in wsadmin.py (a test resource), which logs
 * the configuration calls in wsadmin.log and keeps the saved configuration in wsadmin.state.
 */
class LibertyAndWASAppServerTaskTest {

	static final String SERVER_XML = "<server description=\"s1\">\n    <featureManager>\n        <feature>jsp-2.2</feature>\n    </featureManager>\n"
			+ "    <httpEndpoint id=\"defaultHttpEndpoint\" httpPort=\"9080\" httpsPort=\"9443\"/>\n</server>\n";

	@TempDir
	Path dir;

	/** A zip with one entry. */
	Path zip(Path file, String entry, byte[] content) throws Exception {
		Files.createDirectories(file.getParent());
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(content);
		}
		return file;
	}

	/** A Liberty install with the server s1 and the password utility jar of the stand-in class. */
	Path liberty(String serverXml) throws Exception {
		Path wlp = dir.resolve("wlp");
		write(wlp.resolve("lib/versions/WebSphereApplicationServer.properties"), "com.ibm.websphere.productVersion=8.5.5.9\n");
		String name = "com/ibm/websphere/crypto/PasswordUtil.class";
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			zip(wlp.resolve("lib/com.ibm.ws.crypto.passwordutil_1.0.jar"), name, IOUtils.toByteArray(in));
		}
		write(wlp.resolve("usr/servers/s1/server.xml"), serverXml);
		return wlp;
	}

	/** A WAS install with the profile AppSrv01 (cell c1, node n1, server server1) and its wsadmin stand-in. */
	Path was(String wsadmin) throws Exception {
		Path was = dir.resolve("was");
		Path profile = dir.resolve("profiles/AppSrv01");
		write(was.resolve("properties/profileRegistry.xml"), "<profiles><profile name=\"AppSrv01\" path=\"" + profile + "\"/></profiles>");
		write(profile.resolve("bin/setupCmdLine.sh"), "WAS_CELL=c1\nWAS_NODE=n1\n");
		write(profile.resolve("config/cells/c1/nodes/n1/serverindex.xml"), "<serverindex:ServerIndex hostName=\"localhost\">\n"
				+ " <serverEntries serverName=\"server1\" serverType=\"APPLICATION_SERVER\">\n"
				+ "  <specialEndpoints endPointName=\"WC_defaulthost\"><endPoint host=\"*\" port=\"9080\"/></specialEndpoints>\n"
				+ " </serverEntries>\n</serverindex:ServerIndex>\n");
		write(profile.resolve("config/cells/c1/nodes/n1/servers/server1/server.xml"), "<process:Server/>");
		Files.copy(getClass().getResourceAsStream("wsadmin.py"), Files.createDirectories(was.resolve("bin")).resolve("wsadmin.py"));
		String jython = "";
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (entry.contains("jython-standalone")) {
				jython = entry;
			}
		}
		write(was.resolve("bin/wsadmin.sh"), wsadmin != null ? wsadmin : "#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -Dpython.cachedir.skip=true -cp '"
				+ jython + "' org.python.util.jython \"$(dirname \"$0\")/wsadmin.py\" \"$@\"\n");
		return was;
	}

	/** The service and console WARs. */
	@BeforeEach
	void wars() throws Exception {
		zip(dir.resolve("service.war"), "WEB-INF/web.xml", "<web-app/>".getBytes(StandardCharsets.UTF_8));
		zip(dir.resolve("console.war"), "WEB-INF/web.xml", "<web-app/>".getBytes(StandardCharsets.UTF_8));
	}

	/** Wraps the admin task element around the application server element and the others. */
	String admin(String task, String appserver, String jmx, Object data) {
		return "<" + task + " serviceWar='" + dir.resolve("service.war") + "'><applicationserver>" + appserver + "</applicationserver>"
				+ "<console warFile='" + dir.resolve("console.war") + "'/>" + jmx + "<user role='worklightadmin' name='admin1' password='pw1'/>"
				+ "<property name='service.p' value='s1'/><database kind='RalsalorAdmin'><derby dataDir='" + data + "'/></database></" + task + ">";
	}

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
		assertFalse(xml.contains("pw1"), xml);
		assertTrue(Files.exists(server.resolve("apps/service.war")));
		assertTrue(Files.exists(server.resolve("apps/console.war")));
		assertTrue(Files.exists(wlp.resolve("usr/shared/resources/worklightadmin/derby/derby.jar")));
		assertTrue(read(server.resolve("jvm.options")).contains("-Dcom.ibm.ws.jmx.connector.client.rest.readTimeout=180000"));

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
		for (String call : new String[] { "wsadmin('-lang jython -profileName AppSrv01 -user wasadmin -password ****')",
				"AdminApp.install(u'" + dir.resolve("service.war") + "', ['-appname', u'Ralsalor_Administration_Service', '-contextroot', u'/worklightadmin', "
						+ "'-usedefaultbindings', '-node', u'n1', '-server', u'server1', '-MapRolesToUsers', "
						+ "[[u'worklightadmin', 'AppDeploymentOption.No', 'AppDeploymentOption.No', u'admin1', '']",
				"AdminApp.install(u'" + dir.resolve("console.war") + "', ['-appname', u'Ralsalor_Administration_Console', '-contextroot', u'/worklightconsole'",
				"AdminConfig.modify(u'Classloader:Ralsalor_Administration_Service', [['mode', 'PARENT_LAST']])",
				"[['name', u'service.p'], ['nameInNameSpace', u'service.p'], ['stringToBind', u's1']]",
				"[['name', u'ibm.ralsalor.topology.platform'], ['nameInNameSpace', u'ibm.ralsalor.topology.platform'], ['stringToBind', u'WAS']]",
				"['classpath', u'${USER_INSTALL_ROOT}/config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin/lib/derby.jar']",
				"['jndiName', u'jdbc/RalsalorAdminDS']", "[['name', 'databaseName'], ['value', u'" + data + "/WLADMIN']", "AdminConfig.save()" }) {
			assertTrue(log.contains(call), call + " in\n" + log);
		}
		Path profile = dir.resolve("profiles/AppSrv01");
		assertTrue(Files.exists(profile.resolve("config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin/lib/derby.jar")));
		String state = read(was.resolve("wsadmin.state"));
		assertTrue(state.contains("'apps': [u'Ralsalor_Administration_Service', u'Ralsalor_Administration_Console']"), state);

		AntBuild.run(dir, admin("uninstallRalsalorAdmin", appserver, "<jmx/>", data));
		assertTrue(read(was.resolve("wsadmin.log")).contains("AdminApp.uninstall(u'Ralsalor_Administration_Console')"));
		state = read(was.resolve("wsadmin.state"));
		assertTrue(state.contains("'apps': []") && state.contains("'objects': {}"), state);
		assertFalse(Files.exists(profile.resolve("config/cells/c1/nodes/n1/servers/server1/RalsalorAdmin_worklightadmin")));
	}

	@Test
	void errors() throws Exception {
		Path data = dir.resolve("data");
		Path wlp = liberty(SERVER_XML.replace("</server>", "<ldapRegistry id='ldap'/></server>"));
		Path was = was("#!/bin/sh\necho 'WASX7017E: Exception received while running file' >&2\nexit 105\n");
		String liberty = "<websphereapplicationserver installDir='" + wlp + "' profile='Liberty'><server name='s1'/></websphereapplicationserver>";
		String full = "<websphereapplicationserver installDir='" + was + "' profile='AppSrv01' user='wasadmin' password='waspw'><server name='server1'/></websphereapplicationserver>";
		AntBuild.run(dir, configureDatabase(data));
		String[][] cases = {
				{ admin("installRalsalorAdmin", liberty.replace(wlp.toString(), dir.resolve("none").toString()), "<jmx/>", data), "attribute 'installDir' is invalid" },
				{ admin("installRalsalorAdmin", full.replace("AppSrv01", "AppSrv02"), "<jmx/>", data), "profile 'AppSrv02' not found" },
				{ admin("installRalsalorAdmin", full.replace("user='wasadmin'", ""), "<jmx/>", data), "missing an attribute 'user'" },
				{ admin("installRalsalorAdmin", liberty, "<jmx/>", data), "A default user cannot be created for this server" },
				{ admin("installRalsalorAdmin", full, "<jmx/>", data), "wsadmin ended with exit code 105 on profile AppSrv01: WASX7017E" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, c[0]));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
