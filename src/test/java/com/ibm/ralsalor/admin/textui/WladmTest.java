package com.ibm.ralsalor.admin.textui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ralsalor.admin.stub.AdminServerStandIn;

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

	/** Runs wladm with the server's url and credentials, then args; returns the exit code and the output. */
	static String[] run(String... args) throws Exception {
		File out = dir.resolve("out.txt").toFile();
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), Wladm.class.getName(),
				"--url", "http://127.0.0.1:" + server.getPort(), "--user", "admin",
				"--passwordfile", Files.write(dir.resolve("pw"), "password=secret".getBytes(StandardCharsets.UTF_8)).toString()));
		command.addAll(Arrays.asList(args));
		int code = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start().waitFor();
		return new String[] { String.valueOf(code), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) };
	}

	@Test
	void deploysThenListsAdapters() throws Exception {
		String adapter = Files.write(dir.resolve("hello.adapter"), "hello".getBytes(StandardCharsets.UTF_8)).toString();
		String[] r = run("--secure", "false", "deploy-adapter", "--runtime", "rt", "--file", adapter);
		assertEquals("0", r[0], r[1]);
		r = run("--secure", "false", "list-adapters", "--runtime", "rt");
		assertEquals("0", r[0], r[1]);
		assertTrue(r[1].contains("<adapter name=\"hello\" size=\"5\"/>"), r[1]);
	}

	@Test
	void wrongCommandPrintsTheUsage() throws Exception {
		String[] r = run("--secure", "false", "deploy-adaptor", "--runtime", "rt");
		assertEquals("2", r[0], r[1]);
		assertTrue(r[1].startsWith("Unknown command: deploy-adaptor"), r[1]);
		assertTrue(r[1].contains("app-version get-lock"), r[1]);
	}

	@Test
	void errorsNameOptionsWithDashes() throws Exception {
		String[] r = run("show-info");
		assertEquals("1", r[0], r[1]);
		assertTrue(r[1].contains("retry with the '--secure' option set to 'false'"), r[1]);
	}
}
