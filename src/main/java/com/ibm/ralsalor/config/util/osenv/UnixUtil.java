package com.ibm.ralsalor.config.util.osenv;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UnixUtil {
    public static final String ROOT_USER = "root";

    // Execute an external command and capture its output as a string
    public static String getCommandOutput(String[] invocation) {
        try {
            Process p = OSEnvUtil.execInvocation(invocation);
            byte[] resultBytes = OSEnvUtil.getProcessOutput(p);
            p.waitFor();
            // Decoded as windows-1252 whatever the platform charset, so output from every platform
            // is read the same way.
            return new String(resultBytes, "windows-1252");
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }

    // Execute an external command and get its exit code
    public static int getCommandExitCode(String[] invocation) {
        try {
               // The output is drained before waitFor so the child cannot block on a full pipe.
               // Returns -1 when the command cannot be run or the wait is interrupted.
               Process p = OSEnvUtil.execInvocation(invocation);
               InputStream istream = p.getInputStream();
               final int bufsize = 1024;
               byte[] buf = new byte[bufsize];
               while (true) {
                   final int n;
                   n = istream.read(buf, 0, bufsize);
                   if (n < 0)
                       break;
               }
               istream.close();
               p.waitFor();
               return p.exitValue();
        } catch (IOException e) {
               return -1;
        } catch (InterruptedException e) {
               return -1;
        }
    }

    // Get a UNIX-compatible "id" program, particularly, one that supports the
    // "-u" option (to get the UID).
    public static String getIdProgramName() {
        final String idProgram;
         // The XPG4 id is preferred when present because the default id on some systems lacks -u.
         if ((new File("/usr/xpg4/bin/id")).exists())
             idProgram = "/usr/xpg4/bin/id";
         else
             idProgram = "id";
         return idProgram;
    }

    /*
     * Determine if this process is run with superuser privilege.
     */
    static Boolean executingAsRoot = null;

    public static boolean isSuperUser() {
        if (executingAsRoot == null) {
            String idProgram = getIdProgramName();
            String[] invocation = new String[] {idProgram, "-u"};
            String idResult = getCommandOutput(invocation);
            // The failure is not cached, so the next call runs id again.
            if (idResult == null) return true; // Unknown, assume superuser
            idResult = idResult.trim();
            executingAsRoot = idResult.equals("0");
        }
        return executingAsRoot;
    }

    // Protect embedded double-quotes, dollar signs, back-ticks (grave accents)
    // and back-slashes by back-slashes; surround the whole result with
    // double-quotes.
    public static String shellQuote(String arg) {
        int n = arg.length();
        StringBuilder result = new StringBuilder();
        result.append('"');
        for (int i = 0; i < n; i++) {
            char c = arg.charAt(i);
            // Inside double quotes only these four characters keep a special meaning, so escaping
            // them keeps the argument literal: a$b becomes "a\$b".
            if (c == '"' || c == '$' || c == '`' || c == '\\')
                result.append('\\');
            result.append(c);
        }
        result.append('"');
        return result.toString();
    }

    public static String computeShellCommand(String[] invocation) {
        StringBuilder line = new StringBuilder();
        // invocation must hold at least one element, or this throws
        // ArrayIndexOutOfBoundsException.
        line.append(shellQuote(invocation[0]));
        for (int i = 1; i < invocation.length; i++) {
            line.append(' ');
            line.append(shellQuote(invocation[i]));
        }
        return line.toString();
    }

    public static String[] computeShellInvocation(String command) {
        return new String[] {
            "/bin/sh",
            "-c",
            command
        };
    }

    public static String[] computeShellInvocation(String[] invocation) {
        return computeShellInvocation(computeShellCommand(invocation));
    }

    // Protect embedded dollar signs, double-quotes, back-ticks (grave accents)
    // and back-slashes by preceding back-slashes. Protect (using double-quote
    // to dereference "$exclam") embedded exclamation points. Surround the
    // result with double-quotes.
    public static String anyShellQuote(String arg) {
        int n = arg.length();
        StringBuilder result = new StringBuilder();
        result.append('"');
        for (int i = 0; i < n; i++) {
            char c = arg.charAt(i);
            // "!" is written as a variable reference because some shells expand history on "!"
            // even inside double quotes; anyShellInit must run first to define exclam.
            if (c == '!')
                result.append("${exclam}");
            else {
                if (c == '"' || c == '$' || c == '`' || c == '\\')
                    result.append('\\');
                result.append(c);
            }
        }
        result.append('"');
        return result.toString();
    }

    // Initialize the shell so that ${exclam} expands to an exclamation point.
    private static String anyShellInit() {
        String line1 = "set backslash_quote\n";
        // The test checks whether echo keeps the backslash. It then assigns exclam in either sh
        // syntax or csh syntax, so the result works under both kinds of shell.
        String line2 = "echo 'x\\!' | grep \"\\\\\\\\\" >/dev/null && exclam='!' || set exclam = '\\!'\n";
        return line1 + line2;
    }

    /*
     * Given a command, return that same command, protected from evil shell
     * interpretation, but suitable to pass as a single argument to /bin/sh.
     */
    public static String shellSafeCommand(String command) {
        // The init lines must come before the command, so ${exclam} is defined when the quoted
        // command is expanded.
        command = "/bin/sh -c " + anyShellQuote(command);
        return anyShellInit() + command;
    }
}
