/*
 * Chooses how commands reach a host. For localhost on a non-Windows machine it first tries a
 * session as the current user when the names match. Then, on Linux when running as superuser, it
 * tries a su-based session for the requested user. A failing constructor is swallowed and the next
 * option tried, and every other case, Windows included, opens an SSH session.
 */
package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.osenv.UnixUtil;
import com.ibm.ralsalor.config.util.osenv.WindowsUtil;

import java.io.File;
import java.util.Locale;

public class ExecUtil {
	public static Session createSession(String userName, String userPassword, String hostName, String connectExceptionMessage) throws ExecException {
		if (hostName.equals("localhost") && File.separatorChar != '\\') { //$NON-NLS-1$
			if (userName.equals(System.getProperty("user.name"))) {
				try {
					return new LocalSameUserSession();
				} catch (ExecException e) {
					// ignored
				}
			}
			String os = System.getProperty("os.name"); //$NON-NLS-1$
			if (os != null) {
				os = os.toLowerCase(Locale.US);
				if (os.equals("linux") && UnixUtil.isSuperUser()) { //$NON-NLS-1$
					try {
						return new LocalSuSession(userName);
					} catch (ExecException e) {
						// ignored
					}
				}
			}
		} 
		return new SSHSession(userName, userPassword, hostName, connectExceptionMessage);
	}
	
	public static LocalSameUserSession createLocalSession() throws ExecException {
		return new LocalSameUserSession();
	}

	/**
	 * Quotes an argument of a command line for cmd.exe, or for a Unix-like shell.
	 */
	public static String commandArgumentQuote(String argument, boolean isWindowsCmdExe) {
		// cmd.exe and Unix shells need different quoting, so the caller says which one will parse
		// the line.
		return isWindowsCmdExe ? WindowsUtil.protectArgumentAgainstCmdExe(argument) : UnixUtil.shellQuote(argument);
	}
}
