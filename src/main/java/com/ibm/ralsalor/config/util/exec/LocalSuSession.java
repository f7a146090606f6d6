/*
 * Local session that runs everything as another user through /bin/su -c. Argument lists are
 * flattened into one shell command line first, and files copied to the host are handed to the
 * target user with chown afterwards. The constructor runs testDummy, so it throws when su cannot
 * run commands for that user.
 */
package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ibm.ralsalor.config.util.osenv.UnixUtil;

import java.io.File;
import java.io.InputStream;

class LocalSuSession extends LocalSession {
	private final String userName;
	
	public LocalSuSession(String userName) throws ExecException {
		this.userName = userName;
		testDummy();
	}

	@Override
	String[] computeRealInvocation(String[] invocation) {
		// su takes one command string, so the argument list is joined into a shell line and then
		// wrapped like any other command.
		return computeShellInvocation(UnixUtil.computeShellCommand(invocation));
	}

	@Override
	String[] computeShellInvocation(String command) {
		// The command is passed to su -c as a single argument, and - gives userName a login shell
		// environment.
		return new String[] { "/bin/su", "-c", UnixUtil.shellSafeCommand(command), "-", userName }; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void copyFileToHost(File sourceFile, String remoteFileName, boolean createDir) throws Exception {
		super.copyFileToHost(sourceFile, remoteFileName, createDir);
		File destinationFile = new File(remoteFileName);
		// The copy itself runs as the current process user, so ownership of the new file is
		// changed to userName afterwards.
		OSEnvUtil.execInvocation(new String[] { "/bin/chown", userName, destinationFile.toString() }); //$NON-NLS-1$
	}
	
	@Override
	public void copyFileToHost(InputStream source, String remoteFileName, boolean createDir) throws Exception {
		super.copyFileToHost(source, remoteFileName, createDir);
		File destinationFile = new File(remoteFileName);
		OSEnvUtil.execInvocation(new String[] { "/bin/chown", userName, destinationFile.toString() }); //$NON-NLS-1$
	}
}
