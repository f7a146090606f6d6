package com.ibm.ralsalor.config.util.appserver;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides utility methods for actions on WebSphere Application Server (WAS).
 * 
 */
public class WASActionUtil {

	protected WASActionUtil() {
		// not to be instantiated
	}

	/**
	 * Determines whether a given WAS server is running.
	 * 
	 * @param installDir
	 *            the installation directory of WAS
	 * @param profile
	 *            the profile
	 * @param serverName
	 *            the name of the WAS server
	 * @param adminName
	 *            the WAS administrator name, or {@code null} if none
	 * @param adminPassword
	 *            the WAS administrator password, or {@code null} if none
	 * @return {@code true} if the server is running {@code false} if not
	 * @throws ExecException
	 *             if the server status command fails to execute
	 */
	public static boolean isWASServerRunning(File installDir, String profile,
			String serverName, String adminName, String adminPassword)
			throws ExecException {
		File dir = new File(installDir, "bin"); //$NON-NLS-1$
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(serverName);
		arguments.add("-profileName"); //$NON-NLS-1$
		arguments.add(profile);
		// The credentials are added only when adminName is non-null. adminPassword is not checked
		// on its own.
		if (adminName != null) {
			arguments.add("-username"); //$NON-NLS-1$
			arguments.add(adminName);
			arguments.add("-password"); //$NON-NLS-1$
			arguments.add(adminPassword);
		}

		// getWASCommandOutput has already thrown on a nonzero exit status, so only the output of a
		// successful run is inspected here.
		String output = getWASCommandOutput(dir, "serverStatus", arguments); //$NON-NLS-1$
		/* Look for the message codes in the output:
		 *   ADMU0508I: the server is started
		 *   ADMU0509I: the server is stopped
		 * Empty output is reported as insufficient permissions.
		 */
		if (output.contains("ADMU0508I")) //$NON-NLS-1$
			return true;
		else if (output.contains("ADMU0509I")) //$NON-NLS-1$
			return false;
		else {
			// When neither code is present, empty output gets the permissions message naming
			// installDir. Any other text gets the unexpected-output message.
			if (output.equals("")) { //$NON-NLS-1$
				throw new ExecException(
						MessageFormat
								.format(Messages.WASActionUtil_insufficient_permissions_for_changes_FMT,
										installDir));
			} else {
				throw new ExecException(
						MessageFormat
								.format(Messages.WASActionUtil_unexpected_output_FMT,
										"serverStatus")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Runs the given WAS command in the given directory with the given
	 * arguments.
	 * 
	 * @param dir
	 *            the directory
	 * @param command
	 *            the command
	 * @param arguments
	 *            the list of arguments
	 * @return the output of the command
	 * @throws ExecException
	 *             if the command failed
	 */
	protected static String getWASCommandOutput(File dir, String command,
			List<String> arguments) throws ExecException {
		ExecResult result = executeWASCommand(dir, null, command, arguments);
		// A nonzero exit status becomes an ExecException carrying the command's error text. Only
		// exit status 0 returns the output.
		if (result.exitStatus != 0) {
			throw new ExecException(MessageFormat.format(
					Messages.WASActionUtil_command_failed_FMT, command,
					result.error));
		}
		return result.output;
	}

	/**
	 * Runs the given WAS command in the given directory with the given
	 * arguments.
	 * <p>
	 * The invocation is passed through {@link OSEnvUtil#protectInvocation}
	 * before it is executed.
	 * </p>
	 * 
	 * @param dir
	 *            the directory
	 * @param interpreter
	 *            the interpreter, or null if none
	 * @param command
	 *            the command
	 * @param arguments
	 *            the list of arguments
	 * @return the result of the execution
	 * @throws ExecException
	 *             if the command could not be executed
	 */
	protected static ExecResult executeWASCommand(File dir,
			String interpreter, String command, List<String> arguments)
			throws ExecException {
		ArrayList<String> invocation = new ArrayList<String>();
		// A backslash separator is taken to mean Windows, where the .bat script runs under cmd.exe
		// /c. Elsewhere the .sh script runs under /bin/sh unless an interpreter is given.
		if (File.separatorChar == '\\') {
			invocation
					.add((interpreter != null) ? interpreter : "cmd.exe"); //$NON-NLS-1$
			invocation.add("/c"); //$NON-NLS-1$
			invocation.add(command + ".bat"); //$NON-NLS-1$
		} else {
			invocation.add((interpreter != null) ? interpreter : "/bin/sh"); //$NON-NLS-1$
			// The "./" path is relative to the working directory, so dir must be the directory
			// holding the script, such as installDir/bin.
			invocation.add("./" + command + ".sh"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String argument : arguments)
			invocation.add(argument);
		String[] protectedInvocation = OSEnvUtil
				.protectInvocation(invocation.toArray(new String[invocation
						.size()]));
		ExecResult result = OSEnvUtil.getInvocationResult(protectedInvocation,
				null, dir, null);
		// A failure to launch the process is rethrown as ExecException with the original as cause,
		// before any exit status is looked at.
		if (result.exception != null) {
			throw new ExecException(MessageFormat.format(
					Messages.WASActionUtil_command_execution_failed_FMT,
					command, result.exception.getMessage()), result.exception);
		}
		// Non-empty output is echoed to standard output under a heading naming the command. The
		// same text is still returned to the caller.
		if (!result.output.equals("")) { //$NON-NLS-1$
			System.out.println(MessageFormat.format(
					Messages.WASActionUtil_command_output_FMT, command));
			System.out.print(result.output);
		}

		return result;
	}

}
