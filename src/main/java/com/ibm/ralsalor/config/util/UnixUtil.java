package com.ibm.ralsalor.config.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Collection of utility methods for Unix environments.
 *
 */
public class UnixUtil{
	public static final String ROOT_USER = "root";
	
	/**
	 * Executes the command given as an array of strings and returns its standard output.
	 * Return non-null result on success, null on failure.
	 * On failure, assume no values present, i.e. there are no partial results.
	 */
	public static String getCommandOutput(String[] command) {
		try {
			// Runs the command directly without a shell, so no shell quoting or expansion applies
			// to the array elements.
			Process p = Runtime.getRuntime().exec(command);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			InputStream istream = p.getInputStream();
			int bufsize = 1024;
			byte[] buf = new byte[bufsize];
			// Reads standard output until end of stream; standard error is not read.
			for (;;) {
				int n = istream.read(buf, 0, bufsize);
				if (n < 0) {
					break;
				}
				ostream.write(buf, 0, n);
			}
			istream.close();
			// Waits for the process only after its output is drained; the exit code is ignored, so
			// a failing command still returns its output.
			p.waitFor();
			byte[] resultBytes = ostream.toByteArray();
			// Decodes the bytes as windows-1252, so any byte sequence yields a string, but
			// multi-byte output is not decoded as such.
			return new String(resultBytes, "windows-1252");
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}
	
	public static String getIdCommand() {
		// Prefers /usr/xpg4/bin/id when present, otherwise relies on id being found on the PATH.
		return new File("/usr/xpg4/bin/id").exists() ? "/usr/xpg4/bin/id" : "id";
	}

	// Caches the result of isSuperUser() so that the id command is run at most once.
	static Boolean executingAsRoot = null;
	
	/**
	 * Determines whether this JVM is executing as UID 0.
	 */
	public static boolean isSuperUser() {
		if (executingAsRoot == null) {
			String idResult = getCommandOutput(new String[] {getIdCommand(), "-u"});
			if (idResult == null) {
				// cannot determine the user id: assume root
				return true;
			}
			idResult = idResult.trim();
			// Only an exact "0" after trimming counts as root; any other output, including empty
			// output, counts as non-root.
			executingAsRoot = idResult.equals("0");
		}
		return executingAsRoot;
	}
	
	/**
	 * Quotes the specified argument in such a way that it can be fed correctly into an invocation of the shell in the Bourne Shell family.
	 * The result is to be submitted as-is to a shell for execution.
	 * <p>
	 * The argument is inserted between double quotes (").
	 * In addition, for each occurrence of one of the four characters doublequote, backtick, dollar sign, and backslash,
	 * a backslash is inserted just in front of the character.
	 */
	public static String shellQuote(String arg) {
		int n = arg.length();
		StringBuffer result = new StringBuffer();
		result.append('"');
		for (int i = 0; i < n; i++) {
			char c = arg.charAt(i);
			// Inside double quotes these four characters keep a special meaning, so each gets a
			// backslash; for example a$b becomes "a\$b".
			if (c == '"' || c == '$' || c == '`' || c == '\\') {
				result.append('\\');
			}
			result.append(c);
		}
		result.append('"');
		return result.toString();
	}
	
	
	/**
	 * Performs a quoting suitable so that in this quoted form, the specified arg can be submitted as one of the
	 * arguments to a script.
	 * The resulting quoted argument is escaped such that a variety of shells can handle it;
	 * exclamation marks are replaced by a reference to the variable exclam defined by anyShellInit().
	 */
	private static String anyShellQuote(String arg) {
		int n = arg.length();
		StringBuffer result = new StringBuffer();
		result.append('"');
		for (int i = 0; i < n; i++) {
			char c = arg.charAt(i);
			if (c == '!') {
				// An exclamation mark is not backslash-escaped but written as a variable
				// reference, so the input a!b becomes "a${exclam}b".
				result.append("${exclam}");
			} else {
				if (c == '"' || c == '$' || c == '`' || c == '\\') {
					result.append('\\');
				}
				result.append(c);
			}
		}
		result.append('"');
		return result.toString();
	}
	
	
	private static String anyShellInit() {
		// The first line sets the shell's backslash_quote option.
		String line1 = "set backslash_quote\n";
		// Defines the variable exclam as an exclamation mark, using the syntax that works in the running shell.
		String line2 = "echo 'x\\!' | grep \"\\\\\\\\\" >/dev/null && exclam='!' || set exclam = '\\!'\n";
		return line1 + line2;
	}

	/**
	 * Returns a script that executes the specified command through /bin/sh,
	 * quoted so that a variety of shells can run it.
	 */
	public static String shellSafeCommand(String command) {
		// The whole command is quoted as one argument to /bin/sh -c, and the exclam definition is
		// prepended so the reference expands.
		command = "/bin/sh -c " + anyShellQuote(command);
		return anyShellInit() + command;
	}
}
