/*
 * Defines the operations a remote host session offers: running a command line or an argument
 * array, copying files or streams in either direction, reporting the shell and OS kind, and
 * disconnecting. The two-argument exec overloads delegate to their abstract three-argument forms
 * with a null progress watcher, so subclasses implement only those forms.
 */
package com.ibm.ralsalor.config.util.exec;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Session {

    protected Session() {
    }

    public ExecResult execInvocation(String[] invocation, InputStream input) {
        return execInvocation(invocation, input, null);
    }
    public abstract ExecResult execInvocation(String[] invocation, InputStream input, ExecProgressWatcher<?,?> watcher);

    public ExecResult execCommand(String command, InputStream input) {
        return execCommand(command, input, null);
    }
    public abstract ExecResult execCommand(String command, InputStream input, ExecProgressWatcher<?,?> watcher);

    public abstract void copyFileFromHost(String remoteFileName, File destinationFile, boolean discardSourceFile) throws Exception;
    
    public abstract void copyFileFromHost(String remoteFileName, OutputStream destination) throws Exception;
    
    public abstract void copyFileToHost(File sourceFile, String remoteFileName, boolean discardSourceFile) throws Exception;
    
    public abstract void copyFileToHost(InputStream source, String remoteFileName, boolean discardSourceFile) throws Exception;

    public abstract boolean isWindowsCmdExe();
    
    public abstract boolean isWindowsOS();
    
    public abstract void disconnect();
}
