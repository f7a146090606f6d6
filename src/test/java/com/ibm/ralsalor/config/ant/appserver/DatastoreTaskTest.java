/*
 * Runs the data proxy install and uninstall tasks through AntBuild against a Liberty tree built in
 * the temporary directory, then checks server.xml, server.env and the copied files. setUp gives
 * each test a fresh tree by pointing the helper object at this test's directory before using its
 * zip and liberty methods, so both write to the same place. The errors test feeds altered task
 * bodies and matches a fragment of each BuildException message.
 */
package com.ibm.ralsalor.config.ant.appserver;

import static com.ralsalor.ant.Run.read;
import static com.ralsalor.ant.Run.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalor.ant.AntBuild;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs and uninstalls the data proxy with its trust association interceptor and Cloudant
 * settings on the Liberty stand-in of {@link LibertyAndWASAppServerTaskTest}, through the task
 * names in the taskdef resource.
 */
class DatastoreTaskTest {

	@TempDir
	Path dir;
	LibertyAndWASAppServerTaskTest h = new LibertyAndWASAppServerTaskTest();
	Path wlp;

	/** The Liberty stand-in and the data proxy WAR. */
	@BeforeEach
	void setUp() throws Exception {
		h.dir = dir;
		// The returned install path is the installDir of every task body built below.
		wlp = h.liberty(LibertyAndWASAppServerTaskTest.SERVER_XML);
		h.zip(dir.resolve("proxy.war"), "WEB-INF/web.xml", "<web-app/>".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The task name opens and closes the element, and authentication is spliced in as raw text, so
	 * an empty string gives a body with no authentication element, which the uninstall accepts and
	 * the install rejects (second errors case).
	 */
	String dataproxy(String task, Object installDir, String authentication) {
		return "<" + task + " serviceWar='" + dir.resolve("proxy.war") + "'><applicationserver><websphereapplicationserver installDir='" + installDir
				+ "' profile='Liberty'><server name='s1'/></websphereapplicationserver></applicationserver>" + authentication
				+ "<database kind='Datastore'><cloudant url='https://cloudant.invalid' user='cu' password='cpw' dbNamePrefix='dp_'/></database></" + task + ">";
	}

	@Test
	void installAndUninstallOnLiberty() throws Exception {
		// An empty manifest is enough here, since the test checks only that the jar is copied to
		// usr/extension/lib.
		h.zip(dir.resolve("tai.jar"), "META-INF/MANIFEST.MF", new byte[0]);
		// The symbolic name written here reappears as the usr: feature expected in server.xml
		// below.
		write(dir.resolve("tai-1.0.mf"), "Subsystem-SymbolicName: ralsalorOAuthTAI-1.0\n");
		String authentication = "<authentication serverURL='http://localhost:9080/authz' TAIJar='" + dir.resolve("tai.jar") + "' libertyFeatureManifest='"
				+ dir.resolve("tai-1.0.mf") + "'/>";
		AntBuild.run(dir, dataproxy("installDataproxy", wlp, authentication));

		Path server = wlp.resolve("usr/servers/s1");
		String xml = read(server.resolve("server.xml"));
		for (String declared : new String[] { "<feature>usr:ralsalorOAuthTAI-1.0</feature>", "<feature>appSecurity-2.0</feature>",
				"<jndiEntry jndiName=\"dataproxy/mfp.db.cloudant.url\" value='\"https://cloudant.invalid\"'/>",
				"<jndiEntry jndiName=\"dataproxy/mfp.db.cloudant.password\" value='\"cpw\"'/>",
				"<jndiEntry jndiName=\"dataproxy/mfp.db.cloudant.dbNamePrefix\" value='\"dp_\"'/>",
				"<application id=\"dataproxy\" name=\"dataproxy\" location=\"proxy.war\" type=\"war\" context-root=\"/dataproxy\">" }) {
			assertTrue(xml.contains(declared), declared + " in\n" + xml);
		}
		assertTrue(read(server.resolve("server.env")).contains("publicKeyServerUrl=http://localhost:9080/authz"));
		assertTrue(Files.exists(server.resolve("apps/proxy.war")));
		assertTrue(Files.exists(wlp.resolve("usr/extension/lib/tai.jar")));
		assertTrue(Files.exists(wlp.resolve("usr/extension/lib/features/tai-1.0.mf")));

		AntBuild.run(dir, dataproxy("uninstallDataproxy", wlp, ""));
		// Whitespace is removed on both sides, so only the elements must return to the original,
		// not the indentation.
		assertEquals(LibertyAndWASAppServerTaskTest.SERVER_XML.replaceAll("\\s", ""), read(server.resolve("server.xml")).replaceAll("\\s", ""));
		assertFalse(Files.exists(server.resolve("server.env")));
		assertFalse(Files.exists(server.resolve("apps/proxy.war")));
	}

	@Test
	void errors() throws Exception {
		// The regex replacements swap the whole websphere element for a tomcat one, or the
		// cloudant element for a derby one; the middle case is the unaltered body without
		// authentication.
		String[][] cases = {
				{ dataproxy("installDataproxy", wlp, "").replaceAll("<websphere.*websphereapplicationserver>", "<tomcat installDir='" + dir + "'/>"), "<tomcat> inside <installDataproxy> is not supported" },
				{ dataproxy("installDataproxy", wlp, ""), "The element <installDataproxy> is missing an element <authentication>." },
				{ dataproxy("installDataproxy", wlp, "").replaceAll("<cloudant .*/>", "<derby dataDir='" + dir + "'/>"), "supports only a nested 'cloudant' element" } };
		for (String[] c : cases) {
			BuildException e = assertThrows(BuildException.class, () -> AntBuild.run(dir, c[0]));
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
