package com.ibm.ralsalor.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.admin.stub.AdminServerStandIn;
import com.ibm.ralsalor.config.util.Util;
import com.ralsalor.ant.AntBuild;

/** Runs &lt;wladm&gt; build files through Ant's API against the admin server stand-in. */
class WladmTaskTest {
	@TempDir
	static Path dir;
	static AdminServerStandIn server;

	@BeforeAll
	static void start() throws IOException {
		// The port is passed as "0" and never assumed: run() reads the real one from getPort. The
		// last two arguments give runtime rtD its devices; the devices test expects phone-1 with
		// application appD and phone-2 with appD and appE.
		server = AdminServerStandIn.start("0", "admin", "secret", "rtD:phone-1:appD", "rtD:phone-2:appD,appE");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Runs a build file whose &lt;wladm&gt; has the given credentials and children. */
	static Project run(String credentials, String children) throws Exception {
		// The typedef loads the task names from the resource before <wladm> uses them. The
		// credentials are pasted in as raw attribute text, so callers pass whole attributes such
		// as password='secret' or passwordfile='...'; secure='false' goes with the plain http url.
		return AntBuild.run(dir, "<typedef resource='com/ralsalor/ant/types.properties'/><wladm url='http://127.0.0.1:" + server.getPort()
				+ "' secure='false' user='admin' " + credentials + ">" + children + "</wladm>");
	}

	static Project run(String children) throws Exception {
		return run("password='secret'", children);
	}

	static void fails(String expected, String credentials, String children) {
		// The build must fail with a BuildException whose message contains expected; the actual
		// message is the assertion message, so a mismatch shows it.
		BuildException e = assertThrows(BuildException.class, () -> run(credentials, children));
		assertTrue(e.getMessage().contains(expected), e.getMessage());
	}

	static void fails(String expected, String children) {
		fails(expected, "password='secret'", children);
	}

	/** Writes a file in the temporary directory and returns its absolute name. */
	static String file(String name, String content) throws IOException {
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** Writes an application file, a zip whose deployment.data names it. */
	static String wlapp(String name, String id, String environment, String version) throws IOException {
		// The zip holds only meta/deployment.data; the server takes the application's id,
		// environment and version from those three lines, not from the file name, as app1b.wlapp
		// deploying as app1 for iphone 2.0 shows.
		File file = dir.resolve(name).toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("meta/deployment.data"));
			zip.write(("app.id=" + id + "\napp.environment=" + environment + "\napp.version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return file.getPath();
	}

	@Test
	void runtimesAndFarm() throws Exception {
		Project p = run("<deploy-adapter runtime='rtA' file='" + file("fa.adapter", "A") + "'/>"
				+ "<deploy-adapter runtime='rtB' file='" + file("fb.adapter", "B") + "'/>"
				+ "<list-farm-members runtime='rtB' outputproperty='farm'/>"
				+ "<remove-farm-member runtime='rtB' serverid='standin' force='true'/>"
				+ "<list-runtimes outputproperty='running'/><list-runtimes indatabase='true' outputproperty='all'/>"
				+ "<show-runtime runtime='rtB' outputproperty='rtB'/><delete-runtime runtime='rtB' condition='Always'/>"
				+ "<list-runtimes indatabase='true' outputproperty='after'/>");
		assertTrue(p.getProperty("farm").contains("serverId=\"standin\""), p.getProperty("farm"));
		// Without indatabase the listing lacks rtB once its farm member is gone, while the
		// indatabase listing still has it.
		assertTrue(p.getProperty("running").contains("\"rtA\"") && !p.getProperty("running").contains("\"rtB\""), p.getProperty("running"));
		assertTrue(p.getProperty("all").contains("\"rtB\""), p.getProperty("all"));
		// rtB has no farm member left after the removal and still holds its one adapter.
		assertTrue(p.getProperty("rtB").contains("farmMembers=\"0\" adapters=\"1\""), p.getProperty("rtB"));
		assertFalse(p.getProperty("after").contains("\"rtB\""), p.getProperty("after"));
		// This runs as a new build against the same server, where rtA still holds fa.adapter, so
		// the empty condition refuses the deletion.
		fails("Runtime rtA is not empty", "<delete-runtime runtime='rtA' condition='empty'/>");
		fails("lacks an attribute 'serverId'", "<remove-farm-member runtime='rtA'/>");
	}

	@Test
	void adapters() throws Exception {
		// The adapter names a1 and a2 come from the file names without the .adapter extension.
		Project p = run("<deploy-adapter runtime='rtAd' file='" + file("a1.adapter", "first adapter") + "'/>"
				+ "<deploy-adapter runtime='rtAd' file='" + file("a2.adapter", "second") + "'/>"
				+ "<list-adapters runtime='rtAd' outputproperty='list'/><show-adapter runtime='rtAd' name='a1' outputproperty='a1'/>"
				+ "<adapter runtime='rtAd' name='a1'><get-binary tofile='" + dir.resolve("a1.out") + "'/></adapter>"
				+ "<delete-adapter runtime='rtAd' name='a2'/><list-adapters runtime='rtAd' outputproperty='after'/>");
		assertTrue(p.getProperty("list").contains("name=\"a1\"") && p.getProperty("list").contains("name=\"a2\""), p.getProperty("list"));
		// The size is the byte count of the content: "first adapter" is 5 + 1 + 7 = 13 UTF-8
		// bytes.
		assertTrue(p.getProperty("a1").contains("<adapter name=\"a1\" size=\"13\"/>"), p.getProperty("a1"));
		// get-binary writes back exactly the bytes that were deployed.
		assertEquals("first adapter", new String(Files.readAllBytes(dir.resolve("a1.out")), StandardCharsets.UTF_8));
		assertFalse(p.getProperty("after").contains("a2"), p.getProperty("after"));
		// a2 was deleted in the build above, so showing it now fails.
		fails("Adapter a2 does not exist", "<show-adapter runtime='rtAd' name='a2'/>");
		fails("lacks an attribute 'file'", "<deploy-adapter runtime='rtAd'/>");
	}

	@Test
	void apps() throws Exception {
		String app1 = wlapp("app1.wlapp", "app1", "android", "1.0");
		// app1 is deployed twice, for android 1.0 and iphone 2.0, so one application holds two
		// versions; deleting the iphone version below must leave the android one.
		Project p = run("<deploy-app runtime='rtAp' file='" + app1 + "'/>"
				+ "<deploy-app runtime='rtAp' file='" + wlapp("app1b.wlapp", "app1", "iphone", "2.0") + "'/>"
				+ "<deploy-app runtime='rtAp' file='" + wlapp("app2.wlapp", "app2", "android", "1.0") + "'/>"
				+ "<list-apps runtime='rtAp' outputproperty='list'/>"
				+ "<app-version runtime='rtAp' name='app1' environment='android' version='1.0'><get-binary tofile='" + dir.resolve("app1.out") + "'/></app-version>"
				+ "<delete-app-version runtime='rtAp' name='app1' environment='iphone' version='2.0'/><delete-app runtime='rtAp' name='app2'/>"
				+ "<show-app runtime='rtAp' name='app1' outputproperty='app1'/><list-apps runtime='rtAp' outputproperty='after'/>");
		assertTrue(p.getProperty("list").contains("name=\"app2\"") && p.getProperty("list").contains("environment=\"iphone\" version=\"2.0\""), p.getProperty("list"));
		// The downloaded binary equals the wlapp zip byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(app1).toPath()), Files.readAllBytes(dir.resolve("app1.out")));
		assertTrue(p.getProperty("app1").contains("environment=\"android\"") && !p.getProperty("app1").contains("iphone"), p.getProperty("app1"));
		assertFalse(p.getProperty("after").contains("app2"), p.getProperty("after"));
		// A wrong password is refused before the command runs.
		fails("Wrong user name or password", "password='wrong'", "<list-apps runtime='rtAp'/>");
	}

	@Test
	void appVersionRules() throws Exception {
		String v1 = wlapp("r1.wlapp", "rules", "android", "1.0");
		// Both files carry the id rules for android, versions 1.0 and 1.1; the lock and the rules
		// are set on 1.0 only and read back in the same <app-version> block.
		Project p = run("<deploy-app runtime='rtR' file='" + v1 + "'/><deploy-app runtime='rtR' file='" + wlapp("r2.wlapp", "rules", "android", "1.1") + "'/>"
				+ "<app-version runtime='rtR' name='rules' environment='android' version='1.0'>"
				+ "<set-lock lock='true'/><set-authenticitycheckrule action='ignored'/>"
				+ "<set-accessrule file='" + file("rule.xml", "<accessRule action='BLOCK' message='Please update'/>") + "'/>"
				+ "<get-lock outputproperty='lock'/><get-authenticitycheckrule outputproperty='check'/><get-accessrule outputproperty='rule'/></app-version>"
				+ "<app-version runtime='rtR' name='rules' environment='android' version='1.1'><get-lock outputproperty='lock11'/></app-version>");
		assertEquals("true", p.getProperty("lock"));
		// Version 1.1 stays unlocked, so the lock belongs to one version, not to the whole
		// application.
		assertEquals("false", p.getProperty("lock11"));
		// The action is given as ignored and read back upper-cased.
		assertEquals("IGNORED", p.getProperty("check"));
		// The rule comes back re-serialized, with double quotes in place of the file's single
		// quotes.
		assertEquals("<accessRule action=\"BLOCK\" message=\"Please update\"/>", p.getProperty("rule"));
		// Deploying version 1.0 again fails because that version is locked.
		fails("is locked", "<deploy-app runtime='rtR' file='" + v1 + "'/>");
		// A lock value other than true or false is rejected with the allowed values in the
		// message.
		fails("should be one of true, false: yes", "<app-version runtime='rtR' name='rules' environment='android' version='1.0'><set-lock lock='yes'/></app-version>");
	}

	@Test
	void beacons() throws Exception {
		// One beacon comes from an XML file and one from a JSON file, so both formats are read;
		// both share uuid u-b and major 1 and differ in minor.
		Project p = run("<set-beacon file='" + file("b1.xml", "<beacon uuid='u-b' major='1' minor='2' latitude='48.1'/>") + "'/>"
				+ "<set-beacon file='" + file("b2.json", "{\"uuid\":\"u-b\",\"major\":\"1\",\"minor\":\"3\"}") + "'/>"
				+ "<list-beacons uuid='u-b' outputproperty='list'/><show-beacon uuid='u-b' major='1' minor='2' outputproperty='b2'/>"
				+ "<remove-beacon uuid='u-b' major='1' minor='3'/><list-beacons uuid='u-b' outputproperty='after'/>");
		assertTrue(p.getProperty("list").contains("minor=\"2\"") && p.getProperty("list").contains("minor=\"3\""), p.getProperty("list"));
		// The property b2 holds the beacon with minor 2: it keeps the latitude from its file and
		// contains only that beacon.
		assertTrue(p.getProperty("b2").contains("latitude=\"48.1\"") && !p.getProperty("b2").contains("minor=\"3\""), p.getProperty("b2"));
		assertFalse(p.getProperty("after").contains("minor=\"3\""), p.getProperty("after"));
		// The beacon with minor 3 was removed in the build above.
		fails("No beacon matches", "<show-beacon uuid='u-b' major='1' minor='3'/>");
		// show-beacon needs all of uuid, major and minor.
		fails("lacks an attribute 'minor'", "<show-beacon uuid='u-b' major='1'/>");
	}

	@Test
	void triggers() throws Exception {
		// Triggers come from an XML and a JSON file and are named t1 and t2 by their triggerName.
		Project p = run("<deploy-adapter runtime='rtT' file='" + file("t.adapter", "T") + "'/>"
				+ "<set-beacon-trigger runtime='rtT' file='" + file("t1.xml", "<beaconTrigger triggerName='t1' triggerType='Enter'/>") + "'/>"
				+ "<set-beacon-trigger runtime='rtT' file='" + file("t2.json", "{\"triggerName\":\"t2\",\"triggerType\":\"Exit\"}") + "'/>"
				+ "<list-beacon-triggers runtime='rtT' outputproperty='list'/><show-beacon-trigger runtime='rtT' name='t2' outputproperty='t2'/>"
				+ "<delete-beacon-trigger runtime='rtT' name='t1'/><list-beacon-triggers runtime='rtT' outputproperty='after'/>");
		assertTrue(p.getProperty("list").contains("\"t1\"") && p.getProperty("list").contains("\"t2\""), p.getProperty("list"));
		assertTrue(p.getProperty("t2").contains("triggerType=\"Exit\""), p.getProperty("t2"));
		assertFalse(p.getProperty("after").contains("\"t1\""), p.getProperty("after"));
		// t1 was deleted in the build above, so showing it now fails.
		fails("Beacon trigger t1 does not exist", "<show-beacon-trigger runtime='rtT' name='t1'/>");
		fails("lacks an attribute 'name'", "<show-beacon-trigger runtime='rtT'/>");
	}

	@Test
	void associations() throws Exception {
		// A template for one association; %s takes the minor, so the two String.format calls below
		// associate beacons 1 and 2 with trigger ts.
		String set = "<set-beacon-trigger-association runtime='rtS' app='appS' uuid='u-s' major='1' minor='%s' triggerName='ts'/>";
		// The application, both beacons and the trigger are created before the associations that
		// refer to them.
		Project p = run("<deploy-app runtime='rtS' file='" + wlapp("s.wlapp", "appS", "android", "1.0") + "'/>"
				+ "<set-beacon file='" + file("s1.xml", "<beacon uuid='u-s' major='1' minor='1'/>") + "'/>"
				+ "<set-beacon file='" + file("s2.xml", "<beacon uuid='u-s' major='1' minor='2'/>") + "'/>"
				+ "<set-beacon-trigger runtime='rtS' file='" + file("ts.xml", "<beaconTrigger triggerName='ts'/>") + "'/>"
				+ String.format(set, "1") + String.format(set, "2")
				+ "<list-beacon-trigger-associations runtime='rtS' app='appS' triggerName='ts' outputproperty='list'/>"
				+ "<show-beacon-trigger-association runtime='rtS' app='appS' uuid='u-s' major='1' minor='2' triggerName='ts' outputproperty='s2'/>"
				+ "<delete-beacon-trigger-association runtime='rtS' app='appS' uuid='u-s' major='1' minor='1' triggerName='ts'/>"
				+ "<list-beacon-trigger-associations runtime='rtS' app='appS' outputproperty='after'/>");
		// Filtering by app and triggerName yields both associations.
		assertTrue(p.getProperty("list").contains("minor=\"1\"") && p.getProperty("list").contains("minor=\"2\""), p.getProperty("list"));
		assertTrue(p.getProperty("s2").contains("minor=\"2\" triggerName=\"ts\""), p.getProperty("s2"));
		// The after listing filters by app only and must lack the deleted association with minor
		// 1.
		assertFalse(p.getProperty("after").contains("minor=\"1\""), p.getProperty("after"));
		fails("No beacon trigger association", "<show-beacon-trigger-association runtime='rtS' app='appS' uuid='u-s' major='1' minor='1' triggerName='ts'/>");
		// Setting an association needs a triggerName.
		fails("lacks an attribute 'triggerName'", "<set-beacon-trigger-association runtime='rtS' app='appS' uuid='u-s' major='1' minor='1'/>");
	}

	@Test
	void devices() throws Exception {
		// The statuses are given as lost and Disabled; the listing shows them upper-cased.
		Project p = run("<device runtime='rtD' id='phone-1'><set-status status='lost'/><set-appstatus app='appD' status='Disabled'/></device>"
				+ "<list-devices runtime='rtD' outputproperty='list'/><remove-device runtime='rtD' id='phone-2'/>"
				+ "<list-devices runtime='rtD' query='PHONE' outputproperty='after'/>");
		assertTrue(p.getProperty("list").contains("<device id=\"phone-1\" status=\"LOST\"><application name=\"appD\" status=\"DISABLED\"/>"), p.getProperty("list"));
		// phone-2 was not touched and shows the defaults ACTIVE and ENABLED for both its
		// applications.
		assertTrue(p.getProperty("list").contains("<device id=\"phone-2\" status=\"ACTIVE\"><application name=\"appD\" status=\"ENABLED\"/>"
				+ "<application name=\"appE\" status=\"ENABLED\"/>"), p.getProperty("list"));
		// The query PHONE matches phone-1 although the id is lower case; phone-2 is gone after
		// remove-device.
		assertTrue(p.getProperty("after").contains("phone-1") && !p.getProperty("after").contains("phone-2"), p.getProperty("after"));
		// phone-2 was removed above, so removing it again fails.
		fails("Device phone-2 does not exist", "<remove-device runtime='rtD' id='phone-2'/>");
		// An unknown device status is rejected with the allowed values in the message.
		fails("should be one of ACTIVE, LOST, STOLEN, EXPIRED, DISABLED: gone", "<device runtime='rtD' id='phone-1'><set-status status='gone'/></device>");
	}

	@Test
	void showInfoAndVersions() throws Exception {
		// The password file holds the password passed through Util.unclear, and the build names it
		// with passwordfile instead of a password attribute.
		String passwordFile = file("password.properties", "password=" + Util.unclear("secret"));
		// show-versions writes to the file given by output rather than to a property.
		Project p = run("passwordfile='" + passwordFile + "'", "<show-info outputproperty='info'/><show-versions output='" + dir.resolve("versions.xml") + "'/>");
		assertTrue(p.getProperty("info").contains("<userAndConfigInfo user=\"admin\""), p.getProperty("info"));
		assertTrue(new String(Files.readAllBytes(dir.resolve("versions.xml")), StandardCharsets.UTF_8).contains("component=\"management-apis\" version=\"1.0\""));
		// A wrong password given through Util.unclear is still refused.
		fails("Wrong user name or password", "password='" + Util.unclear("wrong") + "'", "<show-info/>");
	}
}
