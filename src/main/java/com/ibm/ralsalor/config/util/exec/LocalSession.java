/*
 * Base for sessions that run commands on this same machine. Subclasses decide how an argument list
 * or a shell command line becomes a process invocation. The base hands that invocation to
 * OSEnvUtil, which runs it and collects an ExecResult. File transfer in either direction is plain
 * local copying, because a remote file name is simply a local path here, and disconnecting does
 * nothing. testDummy lets a subclass constructor prove that its invocation path works.
 */
package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

abstract class LocalSession extends Session {
	protected LocalSession() {
	}

	abstract String[] computeRealInvocation(String[] invocation);
	
	@Override
	public ExecResult execInvocation(String[] invocation, InputStream input, ExecProgressWatcher<?, ?> watcher) {
		String[] realInvocation = computeRealInvocation(invocation);
		// Unlike execCommand, the rewritten argument list also passes through
		// OSEnvUtil.protectInvocation before it runs.
		String[] protectedInvocation = OSEnvUtil.protectInvocation(realInvocation);
		return OSEnvUtil.getInvocationResult(protectedInvocation, input, watcher);
	}
	
	abstract String[] computeShellInvocation(String command);
	
	@Override
	public ExecResult execCommand(String command, InputStream input, ExecProgressWatcher<?,?> watcher) {
		String[] shellInvocation = computeShellInvocation(command);
		return OSEnvUtil.getInvocationResult(shellInvocation, input, watcher);
	}
	
	/**
	 * Runs the shell no-op command : and passes only with no exception, exit status 0 and empty
	 * output and error. Otherwise it throws an ExecException whose message is, in order of
	 * preference, the exception text, the error text, the output, or the exit code.
	 */
	void testDummy() throws ExecException {
		ExecResult result = execCommand(":", null);
		if (result.exception == null && result.exitStatus == 0 && result.output.isEmpty() && result.error.isEmpty()) {
			return;
		}
		// Find a suitable error message
		String errorMessage = result.exception != null?
			result.exception.toString()
			:
			!result.error.isEmpty()?
					result.error
					:
					!result.output.isEmpty()?
							result.output
							:
							MessageFormat.format("exit code {0}", result.exitStatus);
		
		throw new ExecException(errorMessage);
	}
	
	@Override
	public void copyFileFromHost(String remoteFileName, File destinationFile, boolean createDir) throws Exception {
		OSEnvUtil.copyFile(new File(remoteFileName), destinationFile, createDir);
	}

	@Override
	public void copyFileFromHost(String remoteFileName, OutputStream destination) throws Exception {
		InputStream in = new FileInputStream(remoteFileName);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 only at end of stream, so the loop copies until then. The file
			// stream is closed in finally, while the caller keeps ownership of the destination
			// stream.
			while ((n = in.read(buffer)) >= 0) {
				destination.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	@Override
	public void copyFileToHost(File sourceFile, String remoteFileName, boolean createDir) throws Exception {
		OSEnvUtil.copyFile(sourceFile, new File(remoteFileName), createDir);
	}

	@Override
	public void copyFileToHost(InputStream source, String remoteFileName, boolean createDir) throws Exception {
		File destinationFile = new File(remoteFileName);
		// With createDir the parent directories are made first, and an IOException is thrown only
		// when mkdirs fails and the directory still does not exist.
		if (createDir) {
			File destinationDir = destinationFile.getParentFile();
			if (!destinationDir.exists() && !destinationDir.mkdirs()) {
				throw new IOException(MessageFormat.format(Messages.Directory_cannot_create_directory_FMT, destinationDir));
			}
		}
		OutputStream out = new FileOutputStream(destinationFile);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = source.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Only the output file is closed here; the source stream belongs to the caller.
			out.close();
		}
	}

	@Override
	public boolean isWindowsCmdExe() {
		// Both platform checks rest on the path separator, so a backslash separator means Windows
		// and cmd.exe quoting.
		return File.separatorChar == '\\';
	}

	@Override
	public boolean isWindowsOS() {
		return File.separatorChar == '\\';
	}
	
	@Override
	public void disconnect() {
		// Nothing to do
	}
}
