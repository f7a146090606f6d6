/*
 * Maintains a marked block of JMX settings in Tomcat's bin/setenv.sh or bin/setenv.bat that
 * several installations share, each recording one entry comment inside it. augmentJMXConfig and
 * reduceJMXConfig read the recorded entries with getMetadata and add or drop the caller's entry.
 * They then rewrite the block in place through upgradeJMXConfig, create a new script through
 * generateJMXEnvScript, or strip the block through removeJMXConfigFromEnvScript. The block lies
 * between the BEGIN_COMMENT and END_COMMENT marker lines, and every reader finds it by substring
 * match. The constructor's platform flag picks the script name, comment prefix and line endings
 * for every step.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds JMX-related configuration statements to the Tomcat JMX environment
 * script.
 */
public class TomcatAugmentJMXScript {

    // The base name for the JMX configuration file
    private static final String JMXEnvScriptName = "setenv";
    /**
     * Markers are matched with contains, so the "# " or "REM " prefix and any surrounding
     * whitespace do not affect detection.
     */
    private static final String BEGIN_COMMENT = "Begin of configuration added by " + "IBM Ralsalor installer.";
    private static final String END_COMMENT = "End of configuration added by " + "IBM Ralsalor installer.";
    /**
     * MessageFormat pattern in which {0} is the task name and {1} the installation id, and the
     * doubled quotes yield literal single quotes. For example, task "deploy" and id "app" give
     * "Configuration added by Ralsalor <deploy> Ant task for context root '/app'."
     */
    private static final String JMX_CONFIG_ADDED_BY = "Configuration added by "
        + "Ralsalor <{0}> Ant task for context root ''/{1}''.";
    /**
     * Fixed prefix of every formatted entry, used by isCommentLine to tell entry comments from
     * other comment lines. The begin and end markers do not contain it, since their wording
     * differs.
     */
    private static final String JMX_CONFIG_TOKEN = "Configuration added by Ralsalor";

    /**
     * Chooses, for the whole instance, .sh or .bat, the "# " or "REM " prefix, and LF or CRLF line
     * endings.
     */
    private boolean unixPlatform;

    public TomcatAugmentJMXScript(boolean booleanFlag) {
        super();
        this.unixPlatform = booleanFlag;
    }

    public String getJMXEnvScriptName() {
        return isUnixOrMacOsPlatform() ? JMXEnvScriptName.concat(".sh") : //
            JMXEnvScriptName.concat(".bat");
    }

    public boolean isUnixOrMacOsPlatform() {
        return unixPlatform;
    }

    /**
     * An existing but unreadable script is refused with a plain Exception before anything is
     * written. Otherwise the block is appended to an existing file or becomes the whole content of
     * a new one.
     */
    private void generateJMXEnvScript(String tomcatInstallDir, ArrayList<String> c, int port) 
    throws ConfigurationWriteException,Exception {
        File jmxEnvScriptFile = new File(tomcatInstallDir, "bin/" + getJMXEnvScriptName());
        boolean scriptExists = jmxEnvScriptFile.exists();
        if (scriptExists && !jmxEnvScriptFile.canRead()) {
            throw new Exception();
        }
        String jmxEnvScriptContents = getEnvScriptContents(port, c, scriptExists);
        writeJMXEnvScript(jmxEnvScriptFile, jmxEnvScriptContents, scriptExists);
    }

    /**
     * Builds the complete block: begin marker, one line per entry in c, the CATALINA_OPTS settings
     * with the given port, then end marker. With scriptExists set, a blank line comes first to
     * separate the block from the text it is appended to.
     */
    private String getEnvScriptContents(int port, ArrayList<String> c, boolean scriptExists) {
        StringBuffer script = new StringBuffer();
        if (isUnixOrMacOsPlatform()) {
            String beginRalsalorConfig = "# " + BEGIN_COMMENT + "\n";
            String endRalsalorConfig = "# " + END_COMMENT + "\n";
            if (scriptExists) {
                script.append("\n");
            }
            script.append(beginRalsalorConfig);
            for (String comment : c) {
                script.append(comment);
                script.append("\n");
            }
            script.append("\n");
            script.append("# Allow to inspect the MBeans through jconsole\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS -Dcom.sun.management.jmxremote\"\n");
            script.append("\n");
            script.append("# Configure JMX.\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS -Djava.rmi.server.hostname=localhost\"\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS"
                + " -Dcom.sun.management.jmxremote.port=");
            script.append(Integer.toString(port));
            script.append("\"\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS"
                + " -Dcom.sun.management.jmxremote.authenticate=false\"\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS"
                + " -Dcom.sun.management.jmxremote.ssl=false\"\n");
            script.append("CATALINA_OPTS=\"$CATALINA_OPTS"
                + " -Dcom.sun.management.jmxremote.host=localhost\"");
            script.append("\n");
            script.append(endRalsalorConfig);
        } else {
            String beginRalsalorConfig = "REM " + BEGIN_COMMENT + "\r\n";
            String endRalsalorConfig = "REM " + END_COMMENT + "\r\n";
            if (scriptExists) {
                script.append("\r\n");
            }
            script.append(beginRalsalorConfig);
            for (String comment : c) {
                script.append(comment);
                script.append("\r\n");
            }
            script.append("\r\n");
            script.append("REM Allow to inspect the MBeans through jconsole\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%" + " -Dcom.sun.management.jmxremote\r\n");
            script.append("\r\n");
            script.append("REM Configure JMX.\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%" + " -Djava.rmi.server.hostname=localhost\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%" + " -Dcom.sun.management.jmxremote.port=");
            script.append(Integer.toString(port));
            script.append("\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%"
                + " -Dcom.sun.management.jmxremote.authenticate=false\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%"
                + " -Dcom.sun.management.jmxremote.ssl=false\r\n");
            script.append("set CATALINA_OPTS=%CATALINA_OPTS%"
                + " -Dcom.sun.management.jmxremote.host=localhost\r\n");
            script.append("\r\n");
            script.append(endRalsalorConfig);
        }
        return script.toString();
    }

    private void writeJMXEnvScript(File jmxEnvScriptFile, String fileContents, boolean scriptExists) 
    throws ConfigurationWriteException {
        try {
            if (scriptExists) {
                System.out.println("Modifying " + jmxEnvScriptFile.toString());
            } else {
                System.out.println("Creating " + jmxEnvScriptFile.toString());
            }
            // The second argument selects append mode, so an existing file keeps its content and a
            // missing one is created.
            FileWriter out = new FileWriter(jmxEnvScriptFile, scriptExists);
            // Endings are first folded to LF and only then widened to CRLF on Windows, so
            // "a\r\nb\n" becomes "a\nb\n" and then "a\r\nb\r\n". Without the first replace, an
            // existing CRLF would turn into CR CR LF.
            fileContents = fileContents.replace("\r\n", "\n");
            if (!isUnixOrMacOsPlatform()) {
                fileContents = fileContents.replace("\n", "\r\n");
            }
            out.write(fileContents);
            out.flush();
            out.close();
        } catch (IOException ioe) {
            throw new ConfigurationWriteException(ioe);
        }
    }

    /**
     * The caller's entry is added only if an identical line is not already recorded, so repeated
     * runs with the same task and id keep a single entry. The existing script is upgraded in
     * place, and a new script is generated only when the file does not exist.
     */
    public void augmentJMXConfig(String tomcatInstallDir, String taskName, String installation_id,
        int tomcatRMIPort) throws ConfigurationWriteException,Exception{
        // verfiy existence if JMX setenv, read config, copy till begin comment,
        // insert its own comment, copy the rest
        ArrayList<String> c = getMetadata(tomcatInstallDir);
        StringBuffer buffer = new StringBuffer();
        buffer.append(isUnixOrMacOsPlatform() ? "# " : "REM ");
        buffer.append(MessageFormat.format(JMX_CONFIG_ADDED_BY, taskName, installation_id));
        String comment = buffer.toString();
        // The comparison is exact on the whole line, prefix included, as getMetadata read it
        // without trimming.
        if (!c.contains(comment)) {
            c.add(comment);
        }
        if (!c.isEmpty()) {
            boolean canUpgrade = upgradeJMXConfig(tomcatInstallDir, taskName, installation_id, c, 
                tomcatRMIPort);
            if (!canUpgrade) {
                generateJMXEnvScript(tomcatInstallDir, c, tomcatRMIPort);
            }
        }
    }

    /**
     * Returns false without touching anything when the script is absent; otherwise it rewrites the
     * file and returns true. Inside a marked block, the old entry lines are replaced by the list
     * c, placed right after the begin marker. Other lines, such as the CATALINA_OPTS settings, are
     * kept, so an existing block's port is not changed. If no block exists, a full new block using
     * tomcatRMIPort is appended at the end.
     */
    private boolean upgradeJMXConfig(String tomcatInstallDir, String taskName, String installation_id,
        ArrayList<String> c, int tomcatRMIPort) throws Exception, ConfigurationWriteException {
        boolean ralsalorJMXConfigFound = false;
        File inputFile = new File(tomcatInstallDir, "bin/" + getJMXEnvScriptName());

        if (!inputFile.exists()) {
            return false;
        }
        String jmxEnvScriptFileInputLine;
        ArrayList<String> jmxEnvScriptFileLines = new ArrayList<String>();
        try {
            BufferedReader inWriter = new BufferedReader(new FileReader(inputFile));
            boolean skipFlag = false;
            while ((jmxEnvScriptFileInputLine = inWriter.readLine()) != null) {
                // Each begin marker met outside a block keeps its own line and gets the full list
                // c right after it. Old entry lines that follow are then dropped by the
                // isCommentLine check until the end marker.
                if (!skipFlag && jmxEnvScriptFileInputLine.contains(BEGIN_COMMENT)) {
                    ralsalorJMXConfigFound = true;
                    jmxEnvScriptFileLines.add(jmxEnvScriptFileInputLine);
                    for (String comment : c) {
                        jmxEnvScriptFileLines.add(comment);
                    }
                    skipFlag = true;
                    continue;
                } else if (skipFlag && jmxEnvScriptFileInputLine.contains(END_COMMENT)) {
                    jmxEnvScriptFileLines.add(jmxEnvScriptFileInputLine);
                    skipFlag = false;
                    continue;
                } else if (skipFlag) {
                    if (!isCommentLine(jmxEnvScriptFileInputLine)) {
                        jmxEnvScriptFileLines.add(jmxEnvScriptFileInputLine);
                    }
                } else {
                    jmxEnvScriptFileLines.add(jmxEnvScriptFileInputLine);
                }
            }
            inWriter.close();
        } catch (Exception e) {
            throw e;
        }

        // The new block is added as one multi-line element. The trim below strips its leading
        // blank line and trailing newline before a single "\n" is added.
        if (!ralsalorJMXConfigFound) {
            jmxEnvScriptFileLines.addAll(Arrays.asList(new String[]{
                getEnvScriptContents(tomcatRMIPort, c, true)}));
        }
        // Emptying the Input file contents
        try {
            // The file is truncated to zero length and then written in append mode, which
            // therefore writes from the start of the now empty file.
            RandomAccessFile raf = new RandomAccessFile(inputFile, "rw");
            raf.getChannel().truncate(0);
            raf.close();
        } catch (IOException ioe) {
            throw new ConfigurationWriteException(ioe);
        }
        // writing the contents to Input file
        StringBuffer fileContents = new StringBuffer();
        for (String jmxEnvScriptFileOutputLine : jmxEnvScriptFileLines) {
            // Every line is trimmed, so indentation and trailing spaces anywhere in the script are
            // lost. All lines end in LF here, and writeJMXEnvScript turns them into CRLF on
            // Windows.
            fileContents.append(jmxEnvScriptFileOutputLine.trim());
            fileContents.append("\n");
        }
        writeJMXEnvScript(inputFile, fileContents.toString(), true);
        return true;
    }

    /**
     * True for a trimmed line that starts with the platform prefix and contains JMX_CONFIG_TOKEN.
     * For example, on Unix "  # Configuration added by Ralsalor <t> ..." matches, while the begin
     * and end markers do not.
     */
    private boolean isCommentLine(String comment) {
        String line = comment.trim();
        return line.startsWith(isUnixOrMacOsPlatform() ? "# " : "REM ")
            && line.contains(JMX_CONFIG_TOKEN);
    }

    /**
     * The caller's entry is dropped; if none remain, the whole marked block is removed, otherwise
     * the block is rewritten with the remaining entries. The port -1 is written only when the file
     * has entry lines but no begin marker, in which case a new block with that port is appended.
     */
    public void reduceJMXConfig(String tomcatInstallDir, String taskName, String installation_id) 
    throws ConfigurationWriteException,Exception{
        // read the recorded entries, remove this task's entry; drop the whole
        // configuration block when no entry is left
        ArrayList<String> c = getMetadata(tomcatInstallDir);
        StringBuffer buffer = new StringBuffer();
        buffer.append(isUnixOrMacOsPlatform() ? "# " : "REM ");
        buffer.append(MessageFormat.format(JMX_CONFIG_ADDED_BY, taskName, installation_id));
        String comment = buffer.toString();
        if (c.contains(comment)) {
            c.remove(comment);
        }
        if (c.isEmpty()) {
            removeJMXConfigFromEnvScript(tomcatInstallDir);
        } else {
            upgradeJMXConfig(tomcatInstallDir, taskName, installation_id, c, -1);
        }
    }

    /**
     * Collects entry lines in file order, untrimmed, up to the first end marker that follows a
     * begin marker. Because the isCommentLine branch runs whatever readFlag is, entry lines found
     * before the begin marker are collected too. An absent file gives an empty list.
     */
    private ArrayList<String> getMetadata(String tomcatInstallDir) throws Exception {
        ArrayList<String> c = new ArrayList<String>();
        File inputFile = new File(tomcatInstallDir, "bin/" + getJMXEnvScriptName());

        if (!inputFile.exists()) {
            return c;
        }
        String jmxEnvScriptFileInputLine;
        try {
            BufferedReader inWriter = new BufferedReader(new FileReader(inputFile));
            boolean readFlag = false;
            while ((jmxEnvScriptFileInputLine = inWriter.readLine()) != null) {
                if (!readFlag && jmxEnvScriptFileInputLine.contains(BEGIN_COMMENT)) {
                    readFlag = true;
                    continue;
                } else if (readFlag && jmxEnvScriptFileInputLine.contains(END_COMMENT)) {
                    break;
                } else if (isCommentLine(jmxEnvScriptFileInputLine)) {
                    c.add(jmxEnvScriptFileInputLine);
                }
            }
            inWriter.close();
        } catch (Exception e) {
            throw e;
        }
        return c;
    }

    /**
     * Keeps only the lines outside marked blocks, dropping the markers and everything between
     * them. If an end marker is missing, every line after the begin marker is dropped. The file is
     * then truncated and rewritten with trimmed lines, as upgradeJMXConfig does.
     */
    private void removeJMXConfigFromEnvScript(String tomcatInstallDir) 
    throws ConfigurationWriteException,Exception {
        File inputFile = new File(tomcatInstallDir, "bin/" + getJMXEnvScriptName());

        if (!inputFile.exists()) {
            return;
        }
        String jmxEnvScriptFileInputLine;
        ArrayList<String> jmxEnvScriptFileLines = new ArrayList<String>();
        try {
            BufferedReader inWriter = new BufferedReader(new FileReader(inputFile));
            boolean readFlag = true;
            while ((jmxEnvScriptFileInputLine = inWriter.readLine()) != null) {
                if (readFlag && jmxEnvScriptFileInputLine.contains(BEGIN_COMMENT)) {
                    readFlag = false;
                    continue;
                } else if (!readFlag && jmxEnvScriptFileInputLine.contains(END_COMMENT)) {
                    readFlag = true;
                    continue;
                }
                if (readFlag) {
                    jmxEnvScriptFileLines.add(jmxEnvScriptFileInputLine);
                }
            }
            inWriter.close();
        } catch (Exception e) {
            throw e;
        }
        // Emptying the Input file contents
        try {
            RandomAccessFile raf = new RandomAccessFile(inputFile, "rw");
            raf.getChannel().truncate(0);
            raf.close();
        } catch (IOException ioe) {
            throw new ConfigurationWriteException(ioe);
        }
        // writing the contents to Input file
        StringBuffer fileContents = new StringBuffer();
        for (String jmxEnvScriptFileOutputLine : jmxEnvScriptFileLines) {
            fileContents.append(jmxEnvScriptFileOutputLine.trim());
            fileContents.append("\n");
        }
        writeJMXEnvScript(inputFile, fileContents.toString(), true);
    }

}
