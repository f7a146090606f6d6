package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.osenv.UnixUtil;
import com.ibm.ralsalor.config.util.osenv.WindowsUtil;

import java.io.File;

/**
 * Runs commands on this host as the current user; the constructor fails with ExecException if the
 * test command does not succeed.
 */
public class LocalSameUserSession extends LocalSession {

	public LocalSameUserSession() throws ExecException {
		// Runs the test command at once, so a session that cannot run commands is never handed
		// out.
		testDummy();
	}

	@Override
	String[] computeRealInvocation(String[] invocation) {
		// Same user, so no wrapper is needed and the invocation is run exactly as given.
		return invocation;
	}

	@Override
	String[] computeShellInvocation(String command) {
		// A backslash separator marks Windows, where the command line goes to cmd.exe.
		if (File.separatorChar == '\\')
			return WindowsUtil.computeCmdExeInvocation(command);
		return UnixUtil.computeShellInvocation(command);
	}
}
