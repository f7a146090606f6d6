package com.ibm.ralsalor.config.ant.appserver.internal;

import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * The wsadmin runs of the tasks on a WebSphere Application Server full profile: the was.py
 * script (unpacked with was.properties into the temporary directory by {@link AppServerParams})
 * with an operation and the description of the installation that the task generated.
 */
public class WASActionUtil extends com.ibm.ralsalor.config.util.appserver.WASActionUtil {

	private static final String SOAP_CLIENT_PROPS = "soap.client.props";
	private static final String SOAP_TIMEOUT = "com.ibm.SOAP.requestTimeout";

	protected WASActionUtil() {
		// not to be instantiated
	}

	/**
	 * Raises the SOAP request timeout of the later wsadmin runs of the task to at least the given
	 * seconds: a copy of the profile's properties/soap.client.props with that timeout, in the
	 * temporary directory, which {@link #runWsadmin} hands to wsadmin. A timeout of 0 (none) or a
	 * higher one is kept. Fails when the file or its timeout cannot be read.
	 */
	public static void wsadminChangeTimeOut(int seconds, AppServerParams appserver, File tmpdir) throws IOException {
		File props = new File(appserver.was_profileDir, "properties/" + SOAP_CLIENT_PROPS);
		List<String> lines = Files.readAllLines(props.toPath(), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			// Matches only the exact key followed by optional spaces and "=". A longer key, a ":"
			// separator or a commented-out line is passed over.
			if (line.startsWith(SOAP_TIMEOUT) && line.substring(SOAP_TIMEOUT.length()).trim().startsWith("=")) {
				// A value that is not an integer, or an empty one, throws NumberFormatException
				// rather than IOException.
				int current = Integer.parseInt(line.substring(line.indexOf('=') + 1).trim());
				// Example: a current value of 180 with seconds 600 becomes 600. A current value of
				// 0 or 900 stays, and no copy is written.
				if (current != 0 && current < seconds) {
					lines.set(i, SOAP_TIMEOUT + "=" + seconds);
					// Only the copy is written; the profile's file is left as read. The other
					// lines keep their original spacing.
					Files.write(new File(tmpdir, SOAP_CLIENT_PROPS).toPath(), lines, StandardCharsets.ISO_8859_1);
					System.out.println(MessageFormat.format("The wsadmin timeout is raised from {0} to {1} seconds.", current, seconds));
				}
				// Only the first matching line counts.
				return;
			}
		}
		throw new IOException(MessageFormat.format("{0} has no {1}", props, SOAP_TIMEOUT));
	}

	/**
	 * Runs bin/wsadmin of the installation on the profile, as its administrator, with was.py, the
	 * operation ("install" or "uninstall"), was.properties and the description file.
	 */
	public static void runWsadmin(AppServerParams appserver, File tmpdir, String operation, File description) throws BuildException {
		List<String> arguments = new ArrayList<String>();
		arguments.add("-lang");
		arguments.add("jython");
		arguments.add("-profileName");
		arguments.add(appserver.was_profile);
		arguments.add("-user");
		arguments.add(appserver.was_admin_name);
		arguments.add("-password");
		arguments.add(appserver.was_admin_password);
		File soapProps = new File(tmpdir, SOAP_CLIENT_PROPS);
		// The copy is present only if something, such as wsadminChangeTimeOut, wrote it into this
		// tmpdir.
		if (soapProps.exists()) {
			arguments.add("-javaoption");
			arguments.add("-Dcom.ibm.SOAP.ConfigURL=" + soapProps.toURI());
		}
		arguments.add("-f");
		arguments.add(new File(tmpdir, "was.py").getAbsolutePath());
		// Everything after the script path is passed to was.py in this order.
		arguments.add(operation);
		arguments.add(new File(tmpdir, "was.properties").getAbsolutePath());
		arguments.add(description.getAbsolutePath());
		ExecResult result;
		try {
			result = executeWASCommand(new File(appserver.was_installDir, "bin"), null, "wsadmin", arguments);
		} catch (ExecException e) {
			throw new BuildException(e.getMessage(), e);
		}
		// A nonzero exit fails the build and includes the command's error output.
		if (result.exitStatus != 0) {
			throw new BuildException(MessageFormat.format("wsadmin ended with exit code {0} on profile {1}: {2}", result.exitStatus,
					appserver.was_profile, result.error));
		}
	}
}
