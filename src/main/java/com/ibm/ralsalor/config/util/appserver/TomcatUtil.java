package com.ibm.ralsalor.config.util.appserver;

import com.ibm.ralsalor.config.util.Messages;

import java.io.File;
import java.text.MessageFormat;

/**
 * Utility methods for Tomcat installation - statics
 *
 */
public class TomcatUtil {
	
	/** check on whether specified string is a valid install directory for Tomcat.
	 *  Do not use for checking whether an app server may be installed if none is installed yet.
	 * @param filename absolute path under consideration
	 * @return null if valid, an error message otherwise
	 */
	public static String isTomcatInstallationDirectory(String filename) {
		// Throws NullPointerException on null; only an empty string gets the missing-directory
		// message.
		if (filename.isEmpty()) {
			return MessageFormat.format(Messages.TomcatUtil_VE_directory_missing_FMT, "Apache Tomcat");
		}
		File file = new File(filename);
		if (!file.exists()) {
			return Messages.Directory_VE_directory_not_existent;
		}
		if (!file.isDirectory()) {
			return Messages.Directory_VE_directory_not_dir;
		}
		// The absolute-path check runs after the existence checks, so a relative path that exists
		// reports not-absolute.
		if (!file.isAbsolute()) {
			return Messages.Directory_VE_directory_not_absolute;
		}
		// The directory counts as a Tomcat installation only if conf/tomcat-users.xml exists
		// beneath it as a regular file.
		if (!new File(file, "conf/tomcat-users.xml").isFile()) {
			return MessageFormat.format(Messages.TomcatUtil_VE_directory_invalid_FMT, "Apache Tomcat");
		}
		return null;
	}

	/** check on whether specified string is a plausible install directory for Tomcat.
	 * @param filename absolute path under consideration (assume no environment variables are present)
	 * @return a bitmask of problem flags (1 and 2) for suspicious characters, or 0 if there is no claim of any error.
	 */
	public static int isPossibleTomcatInstallDir(String filename) {
		// Bit 1 and bit 2 may both be set; for example the path /a$b;c on Unix returns 3.
		int result = 0;
	
		// Backslash, double quote, backtick and colon are flagged only where the file separator is
		// a slash.
		if (File.separatorChar == '/' && filename.indexOf('\\') >= 0) {
			result |= 2;
		}
		if (File.separatorChar == '/' && (filename.indexOf('"') >= 0 || filename.indexOf('`') >= 0)) {
			result |= 1;
		}
		if (File.separatorChar == '/' && filename.indexOf(':') >= 0) {
			result |= 1;
		}
		if (filename.indexOf('$') >= 0) {
			result |= 1;
		}
		if (filename.indexOf(',') >= 0) {
			result |= 1;
		}
		if (filename.indexOf('*') >= 0) {
			result |= 2;
		}
		if (filename.indexOf(';') >= 0) {
			result |= 2;
		}
		return result;
	}
}
