package com.ibm.ralsalor.config.helper.appserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds or replace some JVM options in a WAS Liberty
 * <code>jvm.options</code> file.
 */
public class WASLibertyAugmentJVMOptions {

    /**
     * Files are read and written in this fixed single-byte charset, so characters outside it
     * cannot round-trip through this class.
     */
    private static final String encoding = "windows-1252"; //$NON-NLS-1$

    /**
     * Every marker comment starts with this prefix, and both install and uninstall use it to tell
     * marker lines from other comments.
     */
    private static final String BEGIN_COMMENT_PREFIX = "# Added by the IBM Ralsalor"; //$NON-NLS-1$

    /**
     * Reads the target file, or the fallback when the target is missing, or starts empty, then
     * always writes the result to the target file. Each property is either replaced in place or
     * appended with a marker comment naming this task and installation id.
     */
    public static void mainInstall(File filename, File fallbackFilename, String installationId, String configureTaskName, JVMPropertyItem[] jvmPropertyItems) throws Exception, ConfigurationWriteException {
        ArrayList<String> lines;

        try {
            if (filename.exists())
                lines = readFile(filename);
            else if (fallbackFilename.exists())
                lines = readFile(fallbackFilename);
            else
                lines = new ArrayList<String>();

            String beginComment = getBeginComment(configureTaskName, installationId);

            // For each JVM property to set:
            for (int i = 0; i < jvmPropertyItems.length; i++) {
                JVMPropertyItem item = jvmPropertyItems[i];
                // The trailing "=" keeps a property whose name only begins with this one from
                // matching, so "-Dfoo=" does not match "-Dfoobar=1".
                String test = "-D" + item.getName() + "="; //$NON-NLS-1$ //$NON-NLS-2$
                // Try to replace the current value
                boolean didIt = false;
                // Every matching line is replaced, not only the first, so duplicates in the file
                // all get the new value.
                for (int l = 0; l < lines.size(); l++) {
                    if (lines.get(l).startsWith(test)) {
                        String oldValue = lines.get(l).substring(test.length());
                        
                        // JVM options may span multiple line with trailing
                        // backslash, and there may be comments on preceding
                        // lines. Let's find the start of the comment block.
                        int firstCommentLine;
                        // Walks upward over consecutive comment lines. A bare "#" line or a
                        // non-comment line ends the block, so markers above such a separator are
                        // not counted.
                        for (firstCommentLine = l; firstCommentLine > 0; firstCommentLine--) {
                            if (!lines.get(firstCommentLine - 1).startsWith("#") || lines.get(firstCommentLine - 1).equals("#")) //$NON-NLS-1$ //$NON-NLS-2$
                                break; // Line #firstCommentLine is not in the comment block
                        }
                        // Look for a begin comment in the comment block just before the property
                        boolean hasSomeBeginComment = false;
                        for (int j = firstCommentLine; j < l; j++) {
                            if (lines.get(j).startsWith(BEGIN_COMMENT_PREFIX)) {
                                hasSomeBeginComment = true;
                            }
                        }
                        // A marker is added only when the property already carries one from
                        // another task or id. Uninstall keeps the line while any other marker
                        // remains, so each owner must be recorded. A property with no marker
                        // belongs to nobody here and gets none.
                        if (hasSomeBeginComment) {
                            lines.add(l, beginComment);
                            // The insert moved the property down one line, so the index must
                            // follow it.
                            l++;
                        }

                        // Replace the line:
                        boolean endsInBackslash = lines.get(l).endsWith("\\"); //$NON-NLS-1$
                        // The value is computed from the old value, so the item can merge with
                        // what was there.
                        lines.set(l, test + item.getValue(oldValue));

                        // *** Also remove the next line(s) if it was multi-line ***
                        // If a backslash at the end of the line, have to remove the following lines too.
                        while (endsInBackslash && l + 1 < lines.size()) {
                            // Each removed continuation line is checked for its own trailing
                            // backslash first, so the whole multi-line option goes. The size check
                            // stops at end of file on a dangling backslash.
                            endsInBackslash = lines.get(l + 1).endsWith("\\"); //$NON-NLS-1$
                            lines.remove(l + 1);
                        }
                        didIt = true;
                    }
                }
                // Blank separator line only when the file has content, so a new file does not
                // start with an empty line.
                if (!didIt) {
                    // Not found: append the property, separated by an empty line
                    if (!lines.isEmpty())
                        lines.add(""); //$NON-NLS-1$
                    lines.add(beginComment);
                    lines.add(test + item.getValue());
                }
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            writeFile(lines, filename);
        } catch (Exception e) {
            // Only write failures are wrapped, so callers can tell a failed write from a failed
            // read or edit.
            throw new ConfigurationWriteException(e);
        }
    }

    /**
     * Removes this task's marker above each matching property. The property line and its
     * continuations are deleted only when no other marker remains in the comment block. A missing
     * file produces a file with no lines.
     */
    public static void mainUninstall(File filename, String installationId, String configureTaskName, JVMPropertyItem[] jvmPropertyItems) throws Exception, ConfigurationWriteException {
        ArrayList<String> lines;

        try {
            if (filename.exists())
                lines = readFile(filename);
            else
                lines = new ArrayList<String>();

            String beginComment = getBeginComment(configureTaskName, installationId);

            // For each JVM property to unset:
            for (int i = 0; i < jvmPropertyItems.length; i++) {
                JVMPropertyItem item = jvmPropertyItems[i];
                String test = "-D" + item.getName() + "="; //$NON-NLS-1$ //$NON-NLS-2$

                // Look for the property
                for (int l = 0; l < lines.size(); l++) {
                    if (lines.get(l).startsWith(test)) {
                        // JVM options may span multiple line with trailing
                        // backslash, and there may be comments on preceding
                        // lines. Let's find the start of the comment we may remove.
                        int firstCommentLine;
                        for (firstCommentLine = l; firstCommentLine > 0; firstCommentLine--) {
                            if (!lines.get(firstCommentLine - 1).startsWith("#") || lines.get(firstCommentLine - 1).equals("#")) //$NON-NLS-1$ //$NON-NLS-2$
                                break; // Line #firstCommentLine is not in the comment block
                        }
                        // Look for our begin comment and other begin comments in the comment block
                        int ourFirstIndex = -1;
                        boolean hasSomeOtherBeginComment = false;
                        for (int j = firstCommentLine; j < l; j++) {
                            // Matches this task and id exactly. Markers with the same prefix but
                            // another owner only block removal of the property.
                            if (lines.get(j).equals(beginComment))
                                ourFirstIndex = j;
                            else if (lines.get(j).startsWith(BEGIN_COMMENT_PREFIX))
                                hasSomeOtherBeginComment = true;
                        }
                        if (ourFirstIndex >= 0) {
                            // There is a first comment line
                            lines.remove(ourFirstIndex); // remove the comment
                            // Removing the marker shifted the property up one line.
                            l--;

                            if (!hasSomeOtherBeginComment) {
                                // We had no other comment, so we can remove the property itself.

                                // *** Remove the next line(s) if multi-line ***
                                // If a backslash at the end of the line, have to remove the following lines too.
                                boolean endsInBackslash = lines.get(l).endsWith("\\"); //$NON-NLS-1$
                                lines.remove(l);
                                // Each removal shifts the next line into index l, so the index
                                // stays fixed while continuation lines are removed.
                                while (endsInBackslash && l < lines.size()) {
                                    endsInBackslash = lines.get(l).endsWith("\\"); //$NON-NLS-1$
                                    lines.remove(l);
                                }
                                // Steps back so the line above the removed property can be
                                // checked, and so the loop increment lands on the line that
                                // followed it.
                                l--;
                                // Remove one empty line which may exist before the property
                                if (l >= 0 && lines.get(l).equals("")) { //$NON-NLS-1$
                                    lines.remove(l);
                                    l--;
                                }
                            }

                         }

                    } // if
                } // for all lines
            } // for all JVM properties
        } catch (Exception e) {
            throw e;
        }

        try {
            writeFile(lines, filename);
        } catch (Exception e) {
            throw new ConfigurationWriteException(e);
        }
    }

    private static String getBeginComment(String configureTaskName, String installationId) {

        // For example, task "install" and id "7" give: # Added by the IBM Ralsalor <install> task
        // for id '7'
        return BEGIN_COMMENT_PREFIX + " <" + configureTaskName + "> task for id '" + installationId + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static ArrayList<String> readFile(File file) throws java.io.IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedInputStream instream = new BufferedInputStream(new FileInputStream(file));
        BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        }
        finally {
            in.close();
            instream.close();
        }
        return lines;
    }

    private static void writeFile(List<String> lines, File file) throws java.io.IOException {
        BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(file));
        Writer out = new OutputStreamWriter(outstream, encoding);
        try {
            for (String line : lines) {
                out.write(line);
                // Uses CRLF line endings on Windows and LF elsewhere, whatever the file used
                // before.
                if (File.separatorChar == '\\')
                    out.append('\r');
                out.append('\n');
            }
        }
        finally {
            out.close();
            outstream.close();
        }
    }

}
