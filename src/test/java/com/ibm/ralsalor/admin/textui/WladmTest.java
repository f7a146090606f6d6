package com.ibm.ralsalor.admin.textui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.admin.stub.AdminServerStandIn;
import com.ralsalor.ant.Run;

/** Runs the wladm program's main() in its own JVM against the admin server stand-in. */
class WladmTest {
	@TempDir
	static Path dir;
	static AdminServerStandIn server;

	@BeforeAll
	static void start() throws IOException {
		server = new AdminServerStandIn(0, "admin", "secret");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Runs wladm with the server's url and credentials, then args. */
	static Run run(String... args) throws Exception {
		// Every run rewrites the password file pw and passes the url, user and password file
		// before the caller's arguments.
		return Run.java(dir, Wladm.class, "--url", "http://127.0.0.1:" + server.getPort(), "--user", "admin",
				"--passwordfile", Files.write(dir.resolve("pw"), "password=secret".getBytes(StandardCharsets.UTF_8)), args);
	}

	@Test
	void deploysThenListsAdapters() throws Exception {
		String adapter = Files.write(dir.resolve("hello.adapter"), "hello".getBytes(StandardCharsets.UTF_8)).toString();
		Run r = run("--secure", "false", "deploy-adapter", "--runtime", "rt", "--file", adapter);
		assertEquals(0, r.code, r.out + r.err);
		r = run("--secure", "false", "list-adapters", "--runtime", "rt");
		assertEquals(0, r.code, r.out + r.err);
		// The adapter takes its name from hello.adapter, and size 5 is the byte count of "hello".
		assertTrue(r.out.contains("<adapter name=\"hello\" size=\"5\"/>"), r.out);
	}

	@Test
	void wrongCommandPrintsTheUsage() throws Exception {
		Run r = run("--secure", "false", "deploy-adaptor", "--runtime", "rt");
		// An unknown command ends with exit code 2 and prints the usage, which lists subcommands
		// such as app-version get-lock.
		assertEquals(2, r.code, r.out + r.err);
		assertTrue(r.err.startsWith("Unknown command: deploy-adaptor"), r.err);
		assertTrue(r.err.contains("app-version get-lock"), r.err);
	}

	@Test
	void errorsNameOptionsWithDashes() throws Exception {
		Run r = run("show-info");
		// Without --secure false the call to the http url fails with exit code 1, and the message
		// names the option in its command-line form with dashes.
		assertEquals(1, r.code, r.out + r.err);
		assertTrue(r.err.contains("retry with the '--secure' option set to 'false'"), r.err);
	}
}
