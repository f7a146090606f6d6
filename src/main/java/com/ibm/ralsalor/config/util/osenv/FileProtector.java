/*
 * Creates a file for confidential data and limits access to the current user. On Windows, detected
 * by a backslash path separator, the constructor resolves the user name once by running user.exe
 * from tmpdir. protectConfidentialFile then runs change-acl.exe from its own tmpdir argument to
 * give only that user full control. Elsewhere it runs chmod 600 and falls back to java.io.File
 * permission setters if chmod exits nonzero.
 */
package com.ibm.ralsalor.config.util.osenv;

import com.ibm.ralsalor.config.util.Messages;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

/*
 * Methods to protect files (e.g., password files) from being read by other
 * users.
 */
public class FileProtector {
    /*
     * On Cygwin, get the name of the current user as Windows sees the user.
     */
    private static String getWindowsUser(File tmpdir) {
        String[] invocation = OSEnvUtil.protectInvocation(new String[] {
            new File(tmpdir, "user.exe").toString()
        });
        String resultString;
        int exitCode;
        try {
            Process p = OSEnvUtil.execInvocation(invocation);
            byte[] resultBytes = OSEnvUtil.getProcessOutput(p);
            // exitValue throws if the process has not ended, so the wait must come first.
            p.waitFor();
            exitCode = p.exitValue();
            if (exitCode != 0)
                return null;
            resultString = new String(resultBytes);
            // Output ending in \cyg_server is not used as the name; the name is looked up in
            // /etc/passwd instead.
            if (resultString.endsWith("\\cyg_server")) {
                // sed prints the fifth colon-separated field of the line whose first field equals
                // $USER; null or empty output falls back to USER.
                String passwdLine = UnixUtil.getCommandOutput(OSEnvUtil.protectInvocation(new String[] {
                    "sh.exe",
                    "-c",
                    "sed -n -e 's/^'\"$USER\"':[^:]*:[^:]*:[^:]*:\\([^:]*\\):.*/\\1/p' /etc/passwd"
                }));
                if (passwdLine == null || passwdLine.equals(""))
                    return System.getenv("USER");
                if (passwdLine.indexOf('\n') >= 0)
                    passwdLine = passwdLine.substring(0, passwdLine.indexOf('\n'));
                String[] passwdFields = passwdLine.split(",");
                resultString = null;
                // Takes the last comma field containing a backslash; "Name,U-HOST\alice" gives
                // "U-HOST\alice", then "HOST\alice".
                for (int i = passwdFields.length - 1; i >= 0; --i) {
                    if (passwdFields[i].indexOf('\\') >= 0) {
                        resultString = passwdFields[i];
                        break;
                    }
                }
                if (resultString == null)
                    return System.getenv("USER");
                if (resultString.startsWith("U-"))
                        resultString = resultString.substring(2);
                return resultString;
            }
            return resultString;
        } catch (IOException e) {
            // Null here makes the constructor print a warning.
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * Null off Windows or after a failed lookup; on Windows a null name skips the ACL change.
     */
    private final String windows_user_name;

    public FileProtector(File tmpdir) {
        if (File.separatorChar == '\\') {
            windows_user_name = getWindowsUser(tmpdir);
            if (windows_user_name == null) {
		System.out.println(Messages.FileProtector_warn_windows_user);
            }
        } else {
            windows_user_name = null;
        }
    }

    /*
     * Create a file to contain confidential data (e.g., database passwords).
     * Protect the file on Windows so that it is readable and writeable only by
     * the current user; on UNIX, make it only readable and writeable by its
     * owner (i.e., mode 600).
     */
    public void protectConfidentialFile(File destinationFile, File tmpdir)
        throws IOException
    {
        destinationFile.createNewFile();
        if (File.separatorChar == '\\') {
            if (windows_user_name != null) {
                // A nonzero exit throws IOException naming the file.
                int exitCode = UnixUtil.getCommandExitCode(OSEnvUtil.protectInvocation(new String[] {
                    new File(tmpdir, "change-acl.exe").toString(),
                    destinationFile.toString(),
                    "-allow-only",
                    windows_user_name + ":F"
                }));
                if (exitCode != 0)
	            throw new IOException(MessageFormat.format(Messages.FileProtector_protect_failed_FMT, destinationFile));
            }
        } else {
            int exitCode = UnixUtil.getCommandExitCode(OSEnvUtil.protectInvocation(new String[] {
                "chmod",
                "600",
                destinationFile.toString()
            }));
            // Clearing for everyone before re-granting to the owner matters; the reverse order
            // would also remove the owner's read and write.
            if (exitCode != 0) {
                destinationFile.setReadable(false, false);
                destinationFile.setReadable(true, true);
                destinationFile.setWritable(false, false);
                destinationFile.setWritable(true, true);
                destinationFile.setExecutable(false, false);
                destinationFile.setExecutable(false, true);
            }
        }
    }
}
