/*
 * Runs shell commands and file copies on a remote host over one JSch SSH session. The constructor
 * connects and then runs short probe commands whose results are cached: whether the remote shell
 * is Windows cmd.exe, whether commands must be wrapped in an explicit /bin/sh, whether the OS is
 * Windows, and which charset the remote locale uses. Command execution and file copies use that
 * cached state. They connect lazily when no session is open, and they reconnect and retry whenever
 * SSHUtil reports that the session went down.
 */
package com.ibm.ralsalor.config.util.exec;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ibm.ralsalor.config.util.osenv.UnixUtil;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;

class SSHSession extends Session {

    private final String userName;
    private final String userPassword;
    private final String hostName;
    private final String connectExceptionMessage;

    private com.jcraft.jsch.Session session;

    /**
     * Filled once by the constructor's probes and read unboxed by the accessors, so reading any of
     * them before its probe has run throws a NullPointerException.
     */
    private transient Boolean isWindowsCmdExeCache;
    private transient Boolean isBrokenBashOptimizationCache;
    private transient Boolean isWindowsOSCache;
    private transient Charset encoding;
    
    /**
     * Connects first, since every probe needs a live session. If a probe fails, the session is
     * disconnected before the exception is rethrown, so a failed construction leaves no open
     * connection.
     */
    SSHSession(String userName, String userPassword, String hostName, String connectExceptionMessage) throws ExecException {
        this.userName = userName;
        this.userPassword = userPassword;
        this.hostName = hostName;
        this.connectExceptionMessage = connectExceptionMessage;
        connect();
        try {
            testDummy();
            // Must run before the three later probes, because each of them calls isWindowsCmdExe()
            // and would fail on the still-null cache.
            testWindowsCmdExe();
            testBrokenBashOptimization();
            testWindowsOS();
            // Never throws: any failure while reading the locale just leaves the encoding null.
            guessEncoding();
        } catch (ExecException e) {
            disconnect();
            throw e;
        }
    }

    /**
     * Translates JSch failures into three cases. A socket timeout or a refused connection becomes
     * a ConnectException for port 22 carrying the caller's message. "Auth fail" or "Auth cancel"
     * becomes the wrong-credentials message. Anything else keeps JSch's own message.
     */
    private void connect() throws ExecException {
        try {
            session = SSHUtil.createSSHSession(userName, userPassword, hostName);
        } catch (JSchException e) {
            if ("timeout: socket is not established".equals(e.getMessage()) ||
                e.getMessage().startsWith("java.net.ConnectException:"))
                throw new ConnectException(hostName, 22, connectExceptionMessage);
            String errorMessage;
            if ("Auth fail".equals(e.getMessage()) || "Auth cancel".equals(e.getMessage())) {
                errorMessage = Messages.Credentials_VE_wrong_user_name_or_password;
            } else {
                errorMessage = e.getMessage();
            }
            throw new ExecException(errorMessage, e);
        }
    }

    /**
     * Returns failures inside the ExecResult instead of throwing them. The loop runs the command
     * again after each successful reconnect, so it ends only when a result is not a session-down
     * error or when reconnecting fails.
     */
    private ExecResult execCommandDirectly(String command, InputStream input, ExecProgressWatcher<?, ?> watcher, Charset encoding) {
        if (session == null) {
            try {
                connect();
            } catch (ExecException e) {
                ExecResult eresult = new ExecResult();
                eresult.exception = e;
                return eresult;
            }
        }
        for (;;) {
            ExecResult result = SSHUtil.SSHExec(command, input, watcher, encoding, session);
            if (!(result.exception instanceof JschSessionDownException)) {
                return result;
            }
            try {
                reconnect();
            } catch (ExecException e) {
                ExecResult eresult = new ExecResult();
                eresult.exception = e;
                return eresult;
            }
        }
    }

    private void testDummy() throws ExecException {
        // Runs the no-op command ":", which should exit with 0 and print nothing. Any exception,
        // non-zero exit, stdout text or stderr text fails construction.
        ExecResult result = execCommandDirectly(":", null, null, null);
        if (result.exception != null || result.exitStatus != 0 || !result.output.isEmpty() || !result.error.isEmpty()) {
            // Picks the first available detail, in this order: the exception, then stderr, then
            // stdout, then the bare exit code.
            String errorMessage = result.exception != null ? result.exception.toString() :
                                  !result.error.isEmpty() ? result.error :
                                  !result.output.isEmpty() ? result.output : MessageFormat.format("exit code {0}", result.exitStatus);
            throw new ExecException(MessageFormat.format(Messages.SSHSession_remote_execution_failure_FMT, hostName) + "\n" +
                                    MessageFormat.format(Messages.SSHSession_remote_execution_details_FMT, errorMessage));
        }
    }

    private void testWindowsCmdExe() throws ExecException {
        // A POSIX shell runs "/bin/sh -c :" with exit 0. A non-zero exit is taken to mean the
        // remote commands go to cmd.exe; only a transport exception is treated as fatal.
        ExecResult result = execCommandDirectly("/bin/sh -c :", null, null, null);
        if (result.exception != null) {
            result.exception.printStackTrace();
            throw new ExecException(MessageFormat.format(Messages.SSHSession_ssh_commands_impossible_FMT, result.exception.getMessage()));
        }
        isWindowsCmdExeCache = result.exitStatus != 0;
    }
    
    @Override
    public boolean isWindowsCmdExe() {
        return isWindowsCmdExeCache;
    }
   
    /**
     * Only a POSIX shell is probed. A zero exit status from "::" sets the flag that makes
     * execCommand route every command through an explicit "/bin/sh -c".
     */
    private void testBrokenBashOptimization() throws ExecException {
        if (isWindowsCmdExe()) {
            isBrokenBashOptimizationCache = Boolean.FALSE;
        } else {
            ExecResult result = execCommandDirectly("::", null, null, null);
            if (result.exception != null) {
                result.exception.printStackTrace();
                throw new ExecException(MessageFormat.format(Messages.SSHSession_ssh_commands_impossible_FMT, result.exception.getMessage()));
            }
            isBrokenBashOptimizationCache = result.exitStatus == 0;
        }
    }

    private boolean isBrokenBashOptimization() {
        return isBrokenBashOptimizationCache;
    }
    
    private void testWindowsOS() throws ExecException {
        if (isWindowsCmdExe()) {
            isWindowsOSCache = Boolean.TRUE;
        } else {
            // A cmd.exe shell is taken as Windows outright. Otherwise the host counts as Windows
            // only when "uname -s" output starts with "CYGWIN".
            ExecResult result = execCommandDirectly("uname -s", null, null, null);
            if (result.exception != null) {
                result.exception.printStackTrace();
                throw new ExecException(MessageFormat.format(Messages.SSHSession_ssh_command_failed_FMT, "uname", result.exception.getMessage()));
            }
            isWindowsOSCache = result.output.startsWith("CYGWIN");
        }
    }
    
    @Override
    public boolean isWindowsOS() {
        return isWindowsOSCache;
    }
    
    /**
     * Accepts the output of "locale -k charmap" only on a clean run: no exception, exit 0, empty
     * stderr, and output starting with "charmap=". The value runs from index 8 up to the first
     * newline. For example, charmap="UTF-8" followed by a newline gives substring(8, 15) = "UTF-8"
     * with its quotes, which are then stripped to UTF-8. An empty value falls back to UTF-8.
     */
    private void guessEncoding() {
        if (isWindowsCmdExe()) {
            encoding = null;
        } else {
            ExecResult result = execCommandDirectly(UnixUtil.computeShellCommand(new String[]{"locale", "-k", "charmap"}), null, null, null);
            if (result.exception == null && result.exitStatus == 0 && result.error.equals("") && result.output.startsWith("charmap=")) {
                String charmapValue = result.output.substring(8, result.output.indexOf('\n'));
                if (charmapValue.equals("")) {
                    charmapValue = "UTF-8";
                } else if (charmapValue.length() >= 2 && charmapValue.charAt(0) == '"' && charmapValue.charAt(charmapValue.length() - 1) == '"') {
                    // strip the surrounding quotes
                    charmapValue = charmapValue.substring(1, charmapValue.length() - 1);
                }
                try {
                    // an unsupported charmap leaves the encoding unset
                    encoding = Charset.forName(charmapValue);
                } catch (RuntimeException e) {
                    encoding = null;
                }
            } else {
                encoding = null;
            }
        }
    }

    @Override
    public ExecResult execInvocation(String[] invocation, InputStream input, ExecProgressWatcher<?, ?> watcher) {
        String command = OSEnvUtil.computeInvocationCommand(invocation, isWindowsCmdExe());
        return execCommand(command, input, watcher);
    }

    @Override
    public ExecResult execCommand(String command, InputStream input, ExecProgressWatcher<?, ?> watcher) {
        if (!isWindowsCmdExe()) {
            if (isBrokenBashOptimization()) {
                // run through an explicit shell to avoid the broken optimization
                command = "/bin/sh -c " + UnixUtil.anyShellQuote(command);
            } else {
                command = UnixUtil.shellSafeCommand(command);
            }
        }
        return execCommandDirectly(command, input, watcher, encoding);
    }

    @Override
    public void copyFileFromHost(String remoteFileName, File destinationFile, boolean createDir) throws Exception {
        if (session == null) {
            connect();
        }
        for (;;) {
            try {
                SSHUtil.copyFileFromHost(remoteFileName, destinationFile, createDir, session);
                return;
            } catch (JschSessionDownException e) {
            	reconnect();
            }
        }
    }
    
    @Override
    public void copyFileFromHost(String remoteFileName, OutputStream destination) throws Exception {
        if (session == null) {
            connect();
        }
        for (;;) {
            try {
                SSHUtil.copyFileFromHost(remoteFileName, destination, session);
                return;
            } catch (JschSessionDownException e) {
                reconnect();
            }
        }
    }

    @Override
    public void copyFileToHost(File sourceFile, String remoteFileName, boolean createDir) throws Exception {
        if (session == null) {
            connect();
        }
        for (;;) {
            try {
                SSHUtil.copyFileToHost(sourceFile, remoteFileName, createDir, session);
                return;
            } catch (JschSessionDownException e) {
                reconnect();
            }
        }
    }
    
    @Override
    public void copyFileToHost(InputStream source, String remoteFileName, boolean createDir) throws Exception {
        if (session == null) {
            connect();
        }
        for (;;) {
            try {
                SSHUtil.copyFileToHost(source, remoteFileName, createDir, session);
                return;
            } catch (JschSessionDownException e) {
                reconnect();
            }
        }
    }
    
    @Override
    public void disconnect() {
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }
 
    /**
     * The old session is dropped before a new one is opened, so a failed connect leaves session
     * null and the next call starts from a fresh connect.
     */
    private void reconnect() throws ExecException {
    	disconnect();
    	connect();
    }
    
}
