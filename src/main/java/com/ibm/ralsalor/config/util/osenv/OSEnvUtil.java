package com.ibm.ralsalor.config.util.osenv;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecProgressWatcher;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ralsalor.common.util.ClassPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * Static helpers for running local programs and handling files in a way that works on both
 * Windows and Unix.
 */
public class OSEnvUtil {
	/**
	 * Milliseconds between two inspections of a running program by its watcher, unless the
	 * watcher asks for another delay.
	 */
	private static final int INSPECT_DELAY = 100;

	private OSEnvUtil() {
		// must not instantiate
	}

	/**
	 * Returns the directory or jar file the class was loaded from, or null.
	 */
	public static String getClassPathEntry(Class c) {
		return ClassPathUtil.getClassPathEntry(c);
	}

	/**
	 * Converts a file URL to a file system name.
	 */
	public static String convertFileURLToFilename(URL url) {
		return ClassPathUtil.convertFileURLToFilename(url);
	}

	/**
	 * Converts a file system name to a file URL, with special characters escaped.
	 */
	public static URL convertFilenameToURL(String filename) throws MalformedURLException {
		return new File(filename).toURI().toURL();
	}

	/**
	 * Makes the invocation safe to pass to {@link #execInvocation}: on Windows, where the
	 * arguments are joined into one command line, embedded double quotes and wildcard characters
	 * are protected; on Unix the invocation is returned unchanged.
	 */
	public static String[] protectInvocation(String[] invocation) {
		// The separator character tells Windows apart, as in LocalSameUserSession.
		if (File.separatorChar == '\\')
			return WindowsUtil.protectInvocation(invocation);
		return invocation;
	}

	/**
	 * Returns the invocation as one command line for the command interpreter: cmd.exe when
	 * isWindowsCmdExe, a Bourne shell otherwise.
	 */
	public static String computeInvocationCommand(String[] invocation, boolean isWindowsCmdExe) {
		if (isWindowsCmdExe)
			return WindowsUtil.computeCmdExeCommand(invocation);
		return UnixUtil.computeShellCommand(invocation);
	}

	/**
	 * Starts the program; the caller reads its output and waits for it.
	 */
	public static Process execInvocation(String[] invocation) throws IOException {
		return Runtime.getRuntime().exec(invocation);
	}

	/**
	 * Reads the standard output of the process until its end, then closes it. The error output
	 * is not read.
	 */
	public static byte[] getProcessOutput(Process p) throws IOException {
		InputStream in = p.getInputStream();
		try {
			return IOUtils.toByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Runs the program in the current directory; see
	 * {@link #getInvocationResult(String[], InputStream, File, ExecProgressWatcher)}.
	 */
	public static ExecResult getInvocationResult(String[] invocation, InputStream input, ExecProgressWatcher<?, ?> watcher) {
		return getInvocationResult(invocation, input, null, watcher);
	}

	/**
	 * Runs the program in dir (the current directory when null), feeds it input (nothing when
	 * null) and waits for its end. The output and error are read while it runs, into the streams
	 * of the watcher when there is one; the watcher inspects them every so often, its result
	 * giving the milliseconds until the next inspection, and once more at the end. Both are
	 * decoded as windows-1252. When the program cannot be run, or its output cannot be read, only
	 * the exception of the result is set.
	 */
	public static <OST extends ByteArrayOutputStream, EST extends ByteArrayOutputStream> ExecResult getInvocationResult(
			String[] invocation, InputStream input, File dir, ExecProgressWatcher<OST, EST> watcher) {
		ExecResult result = new ExecResult();
		OST watchedOutput = null;
		EST watchedError = null;
		ByteArrayOutputStream output;
		ByteArrayOutputStream error;
		if (watcher != null) {
			watchedOutput = watcher.createOutputStream();
			watchedError = watcher.createErrorStream();
			output = watchedOutput;
			error = watchedError;
		} else {
			output = new ByteArrayOutputStream();
			error = new ByteArrayOutputStream();
		}

		Process p;
		try {
			// A null dir makes ProcessBuilder use the current directory of this JVM. A start
			// failure returns before any copier thread exists.
			p = new ProcessBuilder(invocation).directory(dir).start();
		} catch (IOException e) {
			result.exception = new ExecException(e.getMessage(), e);
			return result;
		}

		// The streams are copied in threads of their own, so a program that fills one pipe
		// while the other is not read cannot block.
		if (input != null) {
			// Failures to feed the input are ignored: the program may end without reading it
			// all. The caller's input stream is left open.
			new StreamCopier(input, p.getOutputStream(), p.getOutputStream()).start();
		} else {
			try {
				// Closing the program's standard input at once gives it end of input, so a program
				// that reads it does not wait forever.
				p.getOutputStream().close();
			} catch (IOException e) {
				// ignored
			}
		}
		// The third argument is closed when the copy ends, releasing the process's pipe even when
		// the copy fails.
		StreamCopier outputCopier = new StreamCopier(p.getInputStream(), output, p.getInputStream());
		StreamCopier errorCopier = new StreamCopier(p.getErrorStream(), error, p.getErrorStream());
		outputCopier.start();
		errorCopier.start();

		try {
			if (watcher != null) {
				int delay = INSPECT_DELAY;
				// Timed waitFor returns false while the program still runs; the watcher's result
				// sets the next wait, and a result of 0 or less falls back to INSPECT_DELAY.
				while (!p.waitFor(delay, TimeUnit.MILLISECONDS)) {
					delay = watcher.inspectProgress(watchedOutput, watchedError);
					if (delay <= 0)
						delay = INSPECT_DELAY;
				}
			} else {
				p.waitFor();
			}
			// The program can end before its pipes are drained; joining the copiers makes the
			// output complete before the final inspection and decoding.
			outputCopier.join();
			errorCopier.join();
		} catch (InterruptedException e) {
			// Interrupted while waiting: the program is killed and the interrupt flag set again,
			// so the caller still sees the interruption.
			p.destroy();
			Thread.currentThread().interrupt();
			result.exception = new ExecException(e.toString(), e);
			return result;
		}
		if (watcher != null)
			watcher.inspectProgress(watchedOutput, watchedError);

		// When both copies failed, the output's failure is the one reported.
		IOException failure = outputCopier.failure != null ? outputCopier.failure : errorCopier.failure;
		if (failure != null) {
			result.exception = new ExecException(failure.getMessage(), failure);
			return result;
		}
		Charset encoding = Charset.forName("windows-1252"); //$NON-NLS-1$
		result.output = new String(output.toByteArray(), encoding);
		result.error = new String(error.toByteArray(), encoding);
		// exitValue cannot throw here, as waitFor has returned.
		result.exitStatus = p.exitValue();
		return result;
	}

	/**
	 * Copies the file, replacing the destination. With createDir, the missing parent directories
	 * of the destination are created first.
	 */
	public static void copyFile(File sourceFile, File destinationFile, boolean createDir) throws IOException {
		if (createDir) {
			File destinationDir = destinationFile.getAbsoluteFile().getParentFile();
			// mkdirs returns false for a directory that already exists, so existence is checked
			// first.
			if (!destinationDir.exists() && !destinationDir.mkdirs())
				throw new IOException(MessageFormat.format(Messages.Directory_cannot_create_directory_FMT, destinationDir));
		}
		Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Creates a new empty directory in the temporary directory, its name starting with prefix.
	 */
	public static File createTempDir(String prefix) throws IOException {
		// The unique name is reserved as a file, which is then replaced by the directory.
		File dir = File.createTempFile(prefix, ""); //$NON-NLS-1$
		// Either failing step throws.
		if (!dir.delete() || !dir.mkdir())
			throw new IOException(MessageFormat.format(Messages.OSEnvUtil_cannot_create_temp_directory_FMT, dir));
		return dir;
	}

	/**
	 * Copies a stream to another until its end, then closes the process side.
	 */
	private static class StreamCopier extends Thread {
		private final InputStream in;
		private final OutputStream out;
		private final Closeable processStream;
		IOException failure;

		StreamCopier(InputStream in, OutputStream out, Closeable processStream) {
			this.in = in;
			this.out = out;
			this.processStream = processStream;
			// Daemon threads, so a copier still blocked on a pipe does not keep the JVM alive.
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				IOUtils.copy(in, out);
			} catch (IOException e) {
				failure = e;
			} finally {
				try {
					processStream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}
