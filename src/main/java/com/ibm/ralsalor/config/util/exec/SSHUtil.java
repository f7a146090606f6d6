package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.Messages;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * Main Utility for creating SSH sessions and executing commands
 * through them
 *
 */
public class SSHUtil {

	/**
	 * Default SSH port
	 */
	public final static int SSH_PORT = 22;
	
	/**
	 * Connection timeout in seconds.
	 */
	private static final int SSH_CONNECT_TIMEOUT = 60;
	
	/**
	 * Verbose flag for the SSH library.
	 */
	private static final boolean sshVerbose = false;

	/**
	 * JSch configuration.
	 */
	private static JSch clientConfiguration = null;
	
	
	/**
	 * Returns the SSH client configuration to be used for connections.
	 */
	private static JSch getSSHClientConfiguration() throws JSchException {
		// The JSch instance is built once and reused by every later session; this lazy check is
		// not synchronized, so concurrent first calls may each build one.
		if (clientConfiguration == null) {
			clientConfiguration = new JSch();
			// Host keys are checked against the user's known_hosts file, so a server missing from
			// it fails at connect.
			clientConfiguration.setKnownHosts(new File(System.getProperty("user.home"), ".ssh/known_hosts").toString());

			// Add the RSA key to the identities
			File userPrivateRSAKeys = new File(System.getProperty("user.home"), ".ssh/id_rsa");
			// Missing key files are skipped, so sessions then rely on the password alone.
			if (userPrivateRSAKeys.exists())
				clientConfiguration.addIdentity(userPrivateRSAKeys.toString());

			// Add the DSA key to the identities
			File userPrivateDSAKeys = new File(System.getProperty("user.home"), ".ssh/id_dsa");
			if (userPrivateDSAKeys.exists())
				clientConfiguration.addIdentity(userPrivateDSAKeys.toString());
		}

		return clientConfiguration;
	}

	/**
	 * Creates a session to a given host using the given user name and
	 * password, and connects it.
	 * 
	 * @param userName
	 * @param userPassword
	 * @param hostName
	 * @return the connected session object.
	 * @throws JSchException on connection error.
	 */
	static Session createSSHSession(
		String userName,
		String userPassword,
		String hostName )
	throws JSchException {
		
		// Create the session and connect it
		Session session = getSSHClientConfiguration().getSession(userName, hostName, SSH_PORT);
		session.setPassword(userPassword);
		// JSch takes milliseconds, so 60 seconds becomes 60000.
		session.connect(SSH_CONNECT_TIMEOUT * 1000);

		return session;
	}
	
	
	
	/**
	 * Executes a given command using a session object already connected
	 * to the target SSH server.  The session is not matched to a
	 * specific target server or host -- the callers are responsible 
	 * for enforcing such a relationship.
	 * 
	 * @param command the command that is to be executed
	 * @param input      for the process.  Can be null, if the started process doesn't read from stdin
	 * @param session the connected session
	 * @return the output, error output and exit status, or the exception on failure
	 */
	static ExecResult SSHExec(
		String command,
		InputStream input,
		Session session )
	{
		
		try {
			// Create the streams for receiving remote output
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ByteArrayOutputStream error = new ByteArrayOutputStream();
			
			// Execute the command
			int exitStatus = 0xFF; // unknown exit status
			
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			try {
				channel.setCommand(command);
				// A null input means the remote command gets no stdin data.
				channel.setInputStream(input);
				channel.setOutputStream(output);
				channel.setErrStream(error);
				// Output and error are collected in memory, so a command with very large output
				// grows these buffers without limit.
				channel.connect(SSH_CONNECT_TIMEOUT * 1000);
	
				// Wait for the execution to complete
				while (!channel.isClosed()) {
					// Polls every 100 ms; an interrupt ends the wait early and the exit status is
					// then read from a channel that may still be running.
					try { Thread.sleep(100); } catch (InterruptedException e) { break; }
				}
				exitStatus = channel.getExitStatus();
			} finally {
				// Runs even when connect throws, so the channel is always released; the session
				// stays open for the caller.
				channel.disconnect();
			}
	
			// Convert the output to string
			String outputString = "", errorString = "";
			try {
				// Bytes are decoded as windows-1252 regardless of the remote locale; on failure
				// both strings stay empty.
				outputString = new String(output.toByteArray(), "windows-1252");
				errorString = new String(error.toByteArray(), "windows-1252");
			} catch (java.io.UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}
			
			ExecResult result = new ExecResult();
			result.output=outputString;
			result.error=errorString;
			result.exitStatus = exitStatus;
			
			return result;
			
		} catch (JSchException e) {
			e.printStackTrace();
			ExecResult result = new ExecResult();
			result.exception = new ExecException(e.getMessage(), e);
			return result;
		}
	}
	
	
	/**
	 * The exception for a JSch failure: a JschSessionDownException when the session has gone
	 * down, so that the caller can reconnect and retry, an ExecException otherwise.
	 */
	private static ExecException toExecException(JSchException e, Session session) {
		if (!session.isConnected() || "session is down".equals(e.getMessage()))
			return new JschSessionDownException(e.getMessage(), e);
		return new ExecException(e.getMessage(), e);
	}

	/**
	 * Executes a command through the connected session, like {@link #SSHExec(String, InputStream, Session)},
	 * collecting the output into the streams of the watcher when there is one (which inspects them
	 * while the command runs, its result giving the milliseconds until the next inspection) and
	 * decoding it with the given encoding (windows-1252 when null or when it does not fit).
	 * When the session is down, the exception of the result is a JschSessionDownException.
	 */
	static <OST extends ByteArrayOutputStream, EST extends ByteArrayOutputStream> ExecResult SSHExec(
		String command,
		InputStream input,
		ExecProgressWatcher<OST, EST> watcher,
		Charset encoding,
		Session session )
	{
		ExecResult result = new ExecResult();
		OST watchedOutput = watcher != null ? watcher.createOutputStream() : null;
		EST watchedError = watcher != null ? watcher.createErrorStream() : null;
		ByteArrayOutputStream output = watcher != null ? watchedOutput : new ByteArrayOutputStream();
		ByteArrayOutputStream error = watcher != null ? watchedError : new ByteArrayOutputStream();
		try {
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			try {
				channel.setCommand(command);
				channel.setInputStream(input);
				channel.setOutputStream(output);
				channel.setErrStream(error);
				channel.connect(SSH_CONNECT_TIMEOUT * 1000);
				long nextInspection = System.currentTimeMillis();
				while (!channel.isClosed()) {
					if (watcher != null && System.currentTimeMillis() >= nextInspection)
						nextInspection = System.currentTimeMillis() + watcher.inspectProgress(watchedOutput, watchedError);
					try { Thread.sleep(100); } catch (InterruptedException e) { break; }
				}
				if (watcher != null)
					watcher.inspectProgress(watchedOutput, watchedError);
				result.exitStatus = channel.getExitStatus();
			} finally {
				channel.disconnect();
			}
		} catch (JSchException e) {
			result.exception = toExecException(e, session);
			return result;
		}
		result.setOutputAndError(output.toByteArray(), error.toByteArray(), encoding);
		return result;
	}

	/**
	 * Opens an SFTP channel on the connected session.
	 */
	private static ChannelSftp openSftpChannel(Session session) throws ExecException {
		try {
			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect(SSH_CONNECT_TIMEOUT * 1000);
			return channel;
		} catch (JSchException e) {
			throw toExecException(e, session);
		}
	}

	/**
	 * Copies a file of the remote host to a local file, creating its directory when createDir.
	 */
	static void copyFileFromHost(String remoteFileName, File destinationFile, boolean createDir, Session session) throws ExecException, IOException {
		if (createDir) {
			File destinationDir = destinationFile.getParentFile();
			if (destinationDir != null && !destinationDir.exists() && !destinationDir.mkdirs())
				throw new IOException(MessageFormat.format(Messages.Directory_cannot_create_directory_FMT, destinationDir));
		}
		OutputStream out = new FileOutputStream(destinationFile);
		try {
			copyFileFromHost(remoteFileName, out, session);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies a file of the remote host to the stream, which is left open.
	 */
	static void copyFileFromHost(String remoteFileName, OutputStream destination, Session session) throws ExecException {
		ChannelSftp channel = openSftpChannel(session);
		try {
			channel.get(remoteFileName, destination);
		} catch (SftpException e) {
			throw new ExecException(remoteFileName + ": " + e.getMessage(), e);
		} finally {
			channel.disconnect();
		}
	}

	/**
	 * Copies a local file to the remote host, creating the remote directory when createDir.
	 */
	static void copyFileToHost(File sourceFile, String remoteFileName, boolean createDir, Session session) throws ExecException, IOException {
		InputStream in = new FileInputStream(sourceFile);
		try {
			copyFileToHost(in, remoteFileName, createDir, session);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies the content of the stream, which is left open, to a file of the remote host, creating
	 * the remote directory (one level at a time) when createDir.
	 */
	static void copyFileToHost(InputStream source, String remoteFileName, boolean createDir, Session session) throws ExecException {
		ChannelSftp channel = openSftpChannel(session);
		try {
			if (createDir) {
				int end = remoteFileName.lastIndexOf('/');
				for (int i = remoteFileName.indexOf('/', 1); i > 0 && i <= end; i = remoteFileName.indexOf('/', i + 1)) {
					String dir = remoteFileName.substring(0, i);
					try {
						channel.stat(dir);
					} catch (SftpException e) {
						channel.mkdir(dir);
					}
				}
			}
			channel.put(source, remoteFileName);
		} catch (SftpException e) {
			throw new ExecException(remoteFileName + ": " + e.getMessage(), e);
		} finally {
			channel.disconnect();
		}
	}

	/**
	 * Helper method returning the output of a command executed over SSH.
	 *
	 * @return the output string, or null on error.  A more specific exception will be logged.
	 */
	static String getSSHCommandOutput(String command, String userName, String userPassword, String hostName) {
		Session session;
		
		try {
			// Connection failures are only printed, so callers cannot tell them apart from a
			// command failure; both give null.
			session = createSSHSession(userName, userPassword, hostName);
		} catch (JSchException e) {
			e.printStackTrace();
			
			return null;
		}
			
        		try {
        			ExecResult result = 
        					SSHExec(
        							command,
        							null,
        							session
        							);
        			
        			if (result.exception != null) {
        				result.exception.printStackTrace();
        				return null;
        			}
        			
        			// The exit status is ignored here, so a failing command still returns its
        			// stdout, possibly empty.
        			return result.output;
        		} finally {
        			// Each call opens and closes its own session.
        			session.disconnect();
        		}
        		
	}
	
}
