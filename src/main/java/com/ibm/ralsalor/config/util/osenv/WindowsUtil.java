/*
 * Builds Windows command lines by quoting and escaping arguments, both for a direct process launch
 * and for a line run through cmd.exe, and strips CR characters from text. It also finds a helper
 * executable bundled on the class path and, when its URL is not a file: URL, gets it onto disk,
 * either through Eclipse's FileLocator found by reflection or by copying it into a temporary
 * directory. getSpecialFolder ties these together by running that helper and decoding its output.
 * The temporary directory and the map of copied programs are static state shared by all callers;
 * the map is guarded by synchronizing on it, and the directory is only created from inside that
 * lock.
 */
package com.ibm.ralsalor.config.util.osenv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WindowsUtil
{
    private WindowsUtil()
    {
        // must not instantiate
    }

    /*
     * Remove all CR characters, turning CR-LF into LF.
     */
    public static String convertWindowsNewlines(String source)
    {
        // A lone CR is dropped as well as the CR of a CR-LF pair, so "a\r\nb\rc" becomes "a\nbc".
        int n = source.length();
        StringBuilder result = new StringBuilder(n);
        for (int i = 0; i < n; i++)
        {
            char c = source.charAt(i);
            if (c != '\r')
                result.append(c);
        }
        return result.toString();
    }

    /*
     * Helpers for protecting command line paramters against special characters
     */
    private static String protectArgument(String argument, boolean protectSpaces)
    {
        // An empty argument is quoted so that it still counts as an argument, and * or ? force
        // quotes as well; spaces and tabs count only when protectSpaces is set.
        boolean encloseInDoubleQuotes = false;
        if (argument.equals("") ||
            argument.indexOf('*') >= 0 ||
            argument.indexOf('?') >= 0)
            encloseInDoubleQuotes = true;
        if (protectSpaces && (argument.indexOf(' ') >= 0 || argument.indexOf('\t') >= 0))
            encloseInDoubleQuotes = true;

        StringBuilder result = new StringBuilder();
        int n = argument.length();
        if (encloseInDoubleQuotes)
        {
            result.append('"');
            // Counts the run of backslashes at the end of the argument so they can be doubled
            // before the closing quote and do not escape it; with protectSpaces, `a b\` becomes
            // `"a b\\"`.
            int finalBackslashCount = 0;
            for (int i = 0; i < n; i++)
            {
                char c = argument.charAt(i);
                if (c == '"')
                    result.append('\\');
                result.append(c);
                if (c == '\\')
                    finalBackslashCount++;
                else
                    finalBackslashCount = 0;
            }
            for (; finalBackslashCount > 0; finalBackslashCount--)
                result.append('\\');
            result.append('"');
        }
        else
        {
            // Unquoted case: only embedded double quotes get a backslash, so `say"hi` becomes
            // `say\"hi`.
            for (int i = 0; i < n; i++)
            {
                char c = argument.charAt(i);
                if (c == '"')
                    result.append('\\');
                result.append(c);
            }
        }
        return result.toString();
    }

    public static String protectArgument(String argument)
    {
        /*
         * Spaces and tabs are not protected here.  (This is not cmd.exe
         * protection we're talking about.)
         */
        return protectArgument(argument, false);
    }

    public static String[] protectInvocation(String[] invocation)
    {
        /*
         * The program path is passed through unchanged; only the arguments are protected.
         */
        int n = invocation.length;
        String[] result = new String[n];
        // The array must have at least one element, since element 0 is copied without protection.
        result[0] = invocation[0];
        for (int i = 1; i < n; i++)
            result[i] = protectArgument(invocation[i]);
        return result;
    }

    public static String protectArgumentAgainstCmdExe(String argument)
    {
        /*
         * Quote the argument, also when it contains spaces or tabs, and escape
         * embedded double quotes with a backslash.
         */
        argument = protectArgument(argument, true);
        
        /*
         * Outside double quotes, escape the characters that cmd.exe interprets
         * specially with ^.
         */
        StringBuilder result = new StringBuilder();
        int n = argument.length();
        // Tracks whether the scan is inside a quoted span, toggling at each double quote
        // character. Carets are added only outside quotes: `a&b` becomes `a^&b`, while `a &b` is
        // first quoted as `"a &b"` and gets no caret.
        boolean inDoubleQuotes = false;
        for (int i = 0; i < n; i++)
        {
            char c = argument.charAt(i);
            if (c == '"')
                inDoubleQuotes = !inDoubleQuotes;
            else if (c == '^' || c == '<' || c == '>' || c == '&' || c == '|')
                if (!inDoubleQuotes)
                    result.append('^');
            result.append(c);
        }
        return result.toString();
    }

    public static String computeCmdExeCommand(String[] invocation)
    {
        StringBuilder line = new StringBuilder();
        // Every element, the program path included, is protected for cmd.exe, and the elements are
        // joined by single spaces.
        line.append(protectArgumentAgainstCmdExe(invocation[0]));
        for (int i = 1; i < invocation.length; i++)
            line.append(' ').append(protectArgumentAgainstCmdExe(invocation[i]));
        return line.toString();
    }

    public static String[] computeCmdExeInvocation(String command)
    {
        // The whole command line is wrapped in one more pair of quotes, so "prog x" yields
        // {"cmd.exe", "/c", "\"prog x\""}.
        return new String[] {"cmd.exe", "/c", '"' + command + '"'};
    }

    public static String[] computeCmdExeInvocation(String[] invocation)
    {
        return computeCmdExeInvocation(computeCmdExeCommand(invocation));
    }
    
    /*
     * Packaged programs
     */
    private static String getBinariesFormat()
    {
        /*
         * Return the name of the directory where the binaries are located in
         * the bundle.
         */
        return "windows-x86";
    }

    /**
     * Created lazily on first use and then reused for the life of the JVM; it is marked for
     * deletion on exit.
     */
    private static File tempProgramsDir;

    private static File getTempProgramsDir()
        throws IOException
    {
        // Has no lock of its own; its only caller holds the unpackedPrograms lock, which keeps two
        // directories from being created.
        if (tempProgramsDir == null)
        {
            File dir = OSEnvUtil.createTempDir("wl-bin-");
            dir.deleteOnExit();
            tempProgramsDir = dir;
        }
        return tempProgramsDir;
    }

    /**
     * Maps a program file name to its copied file, so each program is copied at most once per JVM.
     */
    private static Map<String,File> unpackedPrograms = new HashMap<String,File>();

    private static File getUnpackedProgram(String program, URL programURL)
        throws IOException
    {
        synchronized(unpackedPrograms)
        {
            File unpacked = unpackedPrograms.get(program);
            // The map entry is added only after the copy finishes; if the copy throws an
            // IOException, nothing is cached and the next call tries again.
            if (unpacked == null)
            {
                unpacked = new File(getTempProgramsDir(), program);
                unpacked.deleteOnExit();
                InputStream in = programURL.openStream();
                try
                {
                    OutputStream out = new FileOutputStream(unpacked);
                    try
                    {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) >= 0; )
                            out.write(buffer, 0, n);
                    }
                    finally
                    {
                        out.close();
                    }
                }
                finally
                {
                    in.close();
                }
                unpackedPrograms.put(program, unpacked);
            }
            return unpacked;
        }
    }

    /**
     * Returns a filesystem path to the named program with ".exe" appended, or null if it cannot be
     * found or made available as a file.
     */
    private static String getPackagedProgramName(String program)
    {
        /*
         * Find the directory of the binaries.
         */
        String binfmt = getBinariesFormat();
        if (binfmt == null)
            return null;

        /*
         * Obtain the URL for the program.  This URL may not be a file: URL.
         */
        program += ".exe";
        // For "specialfolder" the resource looked up is "bin.windows-x86/specialfolder.exe".
        String resource = "bin." + binfmt + "/" + program;
        URL programURL = WindowsUtil.class.getClassLoader().getResource(resource);
        if (programURL == null)
        {
            System.err.println("packaging problem: " + resource + " not found");
            return null;
        }
        
        /*
         * If this is a file: URL then we're done.
         */
        if (!programURL.getProtocol().equals("file"))
        {
            /*
             * If running in OSGi, try to use FileLocator to unpack the program.
             */
            boolean unpackDone = false;
            Class FileLocatorClass;
            // Loaded by name so that the class still works without the Eclipse runtime; a missing
            // class or a linkage failure just selects the fallback copy.
            try
            {
                FileLocatorClass = Class.forName("org.eclipse.core.runtime.FileLocator");
            }
            catch (ClassNotFoundException e)
            {
                FileLocatorClass = null;
            }
            catch (LinkageError e)
            {
                FileLocatorClass = null;
            }
            if (FileLocatorClass != null)
            {
                /*
                 * Find org.eclipse.core.runtime.FileLocator.toFileURL(URL).
                 */
                Method toFileURLMethod;
                try
                {
                    toFileURLMethod = FileLocatorClass.getMethod("toFileURL", new Class[] {URL.class});
                }
                catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                    toFileURLMethod = null;
                }
                // The method is called with a null receiver, so it is used only if it is static.
                if (toFileURLMethod != null && (toFileURLMethod.getModifiers() & Modifier.STATIC) != 0)
                    try
                    {
                        programURL = (URL)toFileURLMethod.invoke(null, new Object[] {programURL});
                        unpackDone = true;
                    }
                    catch (IllegalAccessException e) {
                    	e.printStackTrace();
                    }
                    catch (InvocationTargetException e) {
                    	// A NullPointerException thrown inside toFileURL is ignored without
                    	// output, while other failures are printed; every failure leaves
                    	// unpackDone false, so the copy below is used.
                    	if (!(e.getTargetException() instanceof NullPointerException)) {
                    		e.getTargetException().printStackTrace();	
                    	}
                    }
                    catch (ClassCastException e) {
                    	e.printStackTrace();
                    }
            }
            
            /*
             * FileLocator.toFileURL didn't work, so we unpack the program
             * into a temporary directory ourselves.
             */
            if (!unpackDone)
            {
                File unpacked;
                try
                {
                    // Copies the resource out of its URL into the temporary programs directory and
                    // returns that path.
                    unpacked = getUnpackedProgram(program, programURL);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
                return unpacked.toString();
            }
        }
        // Reached when the URL was a file: URL from the start, or after toFileURL succeeded.
        // toFileURL can still return a non-file URL, and that case gives null.
        if (!programURL.getProtocol().equals("file"))
            return null;
        return OSEnvUtil.convertFileURLToFilename(programURL);
    }

    /*
     * Look up a Windows special folder using the packaged helper program.
     */
    public static String getSpecialFolder(String folderId)
    {
        // Any failure to locate the helper shows up here as null, and this method then returns
        // null.
        String programFile = getPackagedProgramName("specialfolder");
        if (programFile == null)
            return null;

        /*
         * Set up the command line.
         */
        String[] command = new String[] {programFile, folderId};

        /*
         * Read and return the program's output (have to decode UTF-16 Little Endian).
         */
        try
        {
            Process p = OSEnvUtil.execInvocation(command);
            // The output is collected first and the exit code is checked afterwards; a non-zero
            // exit discards the output and gives null.
            byte[] resultBytes = OSEnvUtil.getProcessOutput(p);
            
            // Make sure it exited well
            p.waitFor();
            if (p.exitValue() != 0)
                return null;
            
            // The helper's output is decoded as UTF-16 little-endian bytes.
            return new String(resultBytes, "UTF-16LE");
        }
        catch (IOException e)
        {
            // I/O failures and interruption both give null, the same as a missing helper.
            return null;
        }
        catch (InterruptedException e)
        {
            return null;
        }
    }
}
