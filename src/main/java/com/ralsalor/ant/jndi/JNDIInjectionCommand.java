/*
 * Injects JNDI property files into a copy of a WAR, or packs them alone into a new jar with a
 * generated manifest. Options come from setters or from main's arguments. execute checks them,
 * builds the content in a temporary directory, copies each property file under a conf/jndi path
 * and zips the tree into destFile. unpackLocation is shared between execute, which creates the
 * directory, and cleanUp, which deletes it, so cleanUp belongs after execute.
 */
package com.ralsalor.ant.jndi;

import com.ralsalor.ant.Messages;
import com.ralsalor.common.constants.WlPlatformVersion;
import com.ralsalor.common.lang.Version;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.FileUtilities;
import com.ralsalor.common.util.zip.UnZipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * The fields act as the command's configuration and must be set before execute, which also fills
 * in destFile when it was left null.
 */
public class JNDIInjectionCommand {

    private static final String WEB_XML_FILE_NAME = "web.xml";
    private static final String WEB_INF_DIRECTORY_NAME = "WEB-INF";
    private static final String META_INF_DIRECTORY_NAME = "META-INF";

    private static final RalsalorServerLogger logger = new RalsalorServerLogger(JNDIInjectionCommand.class, RalsalorLogger.MessagesBundles.BUILD_TOOLS_ANT);
    /**
     * The leading slash is needed because this is joined onto the WAR's parent directory as a
     * plain string, not through a File constructor.
     */
    private static final String OUTPUT_FOLDER = "/jndi-injected";
    
    private File srcWarFile = null;
    /**
     * Holds the temporary working directory for the current run so that cleanUp can find it later.
     */
    private File unpackLocation;

    /**
     * In WAR mode this may stay null; execute then derives it. In shared-jar mode it is required.
     */
    private File destFile = null;

    private ArrayList<File> propertyFiles = new ArrayList<File>();

    private boolean showHelp = false;

    /**
     * When true, no WAR is read and the output holds only the manifest and the property files.
     */
    private boolean createSharedJar = false;

    /**
     * Property files land under WEB-INF/classes/conf/jndi/ in WAR mode and under conf/jndi/ at the
     * jar root in shared-jar mode. For example, /x/db.properties becomes
     * WEB-INF/classes/conf/jndi/db.properties.
     */
    public void execute() throws IOException {
        validate();

        // Prepare location for the jars
        String jndipath = "classes/conf/jndi/";
        File webInfDir;
        if (createSharedJar){
            // there is no web-inf for shared jar
            jndipath = "conf/jndi/";
            // In shared-jar mode the temporary directory is the jar root, so webInfDir points at
            // it and jndipath is relative to the root.
            unpackLocation = FileUtilities.createTemporaryDirectory("jndiinjection-");
            webInfDir = unpackLocation;
            File metaInfDir = new File(unpackLocation, META_INF_DIRECTORY_NAME);
            if (!metaInfDir.exists()){
                metaInfDir.mkdir();
            }
            File manifest = new File(metaInfDir, "MANIFEST.MF");
            FileWriter fw = new FileWriter(manifest, false);
            PrintWriter out = new PrintWriter(fw);
            // getManifest already ends in a newline; println adds one more after the last header.
            out.println(getManifest());
            out.flush();
            out.close();            
        }else{
            // Unpack war file and prapre location webinfs
            try {
                unpackLocation = FileUtilities.createTemporaryDirectory("jndiinjection-");

                UnZipper.unpack(srcWarFile, unpackLocation);
            } catch (IOException e) {
                // The failure is both logged and rethrown with the same formatted text, keeping
                // the original exception as the cause.
                logger.error("JNDIInjectionCommand.execute", Messages.logger.jndiInjectionFailedUnpackingWar, srcWarFile.getPath(), e.getMessage());
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionFailedUnpackingWar, srcWarFile.getPath(), e.getMessage()), e);
            }
            webInfDir = new File(unpackLocation, WEB_INF_DIRECTORY_NAME);
            // An archive with no WEB-INF directory or no WEB-INF/web.xml is rejected as not a WAR
            // before anything is written.
            if (!webInfDir.exists()) {
                logger.error("JNDIInjectionCommand.execute", Messages.logger.jndiInjectionFileNotWar);
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionFileNotWar));
            }
            File webXml = new File(webInfDir, WEB_XML_FILE_NAME);
            if (!webXml.exists()) {
                logger.error("JNDIInjectionCommand.execute", Messages.logger.jndiInjectionFileNotWar);
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionFileNotWar));
            }    	    
        }
	
    // Only WAR mode can reach this with a null destFile, because validate requires destFile in
    // shared-jar mode. For example, /builds/app.war gives /builds/jndi-injected/app.war. mkdir
    // creates one level, and the parent already exists because validate checked the source file.
    if (destFile == null) {
        // Prepare destination folder where the injected jar will be located
        File destFolder = new File(srcWarFile.getAbsoluteFile().getParent() + OUTPUT_FOLDER);
        if (!destFolder.exists()){
            destFolder.mkdir();
        }
        destFile = new File(destFolder, srcWarFile.getName());
    }
	
	// Any failure while copying or repacking is logged and wrapped in an IOException, so callers
	// handle a single exception type.
	try {
            // Add the property files to destination folder
            addJNDIProperties(jndipath, webInfDir);
	    // Create war jar file
            createWarOrJar(unpackLocation);
            logger.info("JNDIInjectionCommand.execute", Messages.logger.jndiInjectionSuccess, destFile.getAbsoluteFile());
        } catch (Exception e) {
            logger.error("JNDIInjectionCommand.execute", Messages.logger.jndiInjectionFailed, e.getMessage());
            throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionFailed, e.getMessage()), e);
        }
    }

    /**
     * Collects every missing property file before failing, so one message names them all. For
     * example, it might read "/a/x.properties, /a/y.properties".
     */
    private void validate() throws IOException {
        if (createSharedJar){
            if (destFile == null) {
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionMissingDestWarFile));
            }
        } else {
            if (srcWarFile == null) {
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionMissingSourceWarFile));
            }
            if (srcWarFile.exists() == false) {
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionSourceWarFileNotFound, srcWarFile.getPath()));
            }            
        }
        
        String nonExistingFiles = null;
        for (File file : propertyFiles) {
            if (file.exists() == false) {
                if (nonExistingFiles == null) {
                    nonExistingFiles = file.getAbsolutePath();
                } else {
                    nonExistingFiles += ", " + file.getAbsolutePath();
                }
            }
        }
        
        if (nonExistingFiles != null) {
            throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionPropertyFilesNotFound, nonExistingFiles));
        }
    }

    private String getManifest(){
        // The Implementation-Version header comes from the platform's short version at run time.
        Version version = WlPlatformVersion.getInstance().getShortVersion();
        return "Manifest-Version: 1.0\n"
            + "Implementation-Title: Ralsalor Platform JNDI Properties\n"
            + "Implementation-Version: "+ version.toString() + "\n"
            + "Created-By: Ralsalor JNDI Injection Tool\n";                
    }


    /**
     * The JarOutputStream gets no Manifest argument. Any manifest present in the tree is written
     * as an ordinary META-INF/MANIFEST.MF entry during the walk.
     */
    private void createWarOrJar(File unpackLocation) throws IOException {

        // This single 10 KB buffer is reused for copying every file in the walk.
        byte buffer[] = new byte[10240];

        OutputStream os = new FileOutputStream(destFile);
        JarOutputStream jos = new JarOutputStream(os);

        // Add all files
        addFilesToWarOrJar(unpackLocation, null, jos, buffer, true);
        jos.close();
    }


    /**
     * At each level it writes all regular files first, then for each directory writes a "name/"
     * entry and recurses. Entry paths use "/" whatever the host separator is. The order of
     * listFiles is not defined by File, so sorting fixes only the root directories.
     */
    private void addFilesToWarOrJar(File currentDir, String path, JarOutputStream jos, byte[] buffer, boolean sort) throws IOException {
        File[] files = currentDir.listFiles();

        // Put the META_INF and WEB-INF on top
        if (sort) {
            // The search starts at index 1 because an element already at index 0 needs no swap.
            // Only the first match moves.
            for (int i = 1; i < files.length; i++) {
                if (META_INF_DIRECTORY_NAME.equals(files[i].getName())) {
                    File tmp = files[0];
                    files[0] = files[i];
                    files[i] = tmp;
                    break;
                }
            }

            // The search starts at index 2 so that a META-INF just placed at index 0 is never
            // displaced. If WEB-INF was at index 0, the swap above moved it to i, and this loop
            // brings it to index 1. As a result, META-INF and WEB-INF are the first directories
            // visited, after the root's plain files.
            for (int i = 2; i < files.length; i++) {
                if (WEB_INF_DIRECTORY_NAME.equals(files[i].getName())) {
                    File tmp = files[1];
                    files[1] = files[i];
                    files[i] = tmp;
                    break;
                }
            }
        }

        for (File f : files) {
            String pathInWar = path == null ? f.getName() : (path + "/" + f.getName());
            if (f.isDirectory() == false) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    JarEntry entry = new JarEntry(pathInWar);
                    // Each entry keeps the file's modification time rather than the time of
                    // packing.
                    entry.setTime(f.lastModified());
                    jos.putNextEntry(entry);

                    int count = 0;
                    while ((count = fis.read(buffer)) != -1) {
                        jos.write(buffer, 0, count);
                    }
                    jos.flush();
                    jos.closeEntry();
                } finally {
                    fis.close();
                }
            }
        }

        for (File f : files) {
            String pathInWar = path == null ? f.getName() : (path + "/" + f.getName());
            if (".".equals(f.getName()) || "..".equals(f.getName())) {
                continue;
            }
            if (f.isDirectory()) {
                // The trailing slash marks the entry as a directory in the archive. Only the
                // top-level call passes sort as true.
                JarEntry je = new JarEntry(pathInWar + "/");
                je.setTime(f.lastModified());
                jos.putNextEntry(je);
                jos.flush();
                jos.closeEntry();
                addFilesToWarOrJar(f, pathInWar, jos, buffer, false);
            }
        }
    }

    /**
     * Sets the war file to be injected
     *
     * @param warFile The war file
     */
    public void setSourceWarFile(File warFile) {
        srcWarFile = warFile;
    }

    /**
     * Sets destination location of the injected JAR file
     *
     * @param file The war file
     */
    public void setDestFile(File file) {
        destFile = file;
    }

    /**
     * Sets the property file, which is then injected into the war file
     *
     * @param f The property file
     */
    public void addPropertyFile(File f) {
        propertyFiles.add(f);
    }


    /**
     * copyURLToFile creates any missing parent directories and overwrites existing files. Two
     * property files with the same name therefore leave only the later one in the list.
     */
    private void addJNDIProperties(String jndipath, File destinationDir) throws IOException {
        for(File file: propertyFiles) {
            File destination = new File(destinationDir, jndipath + file.getName());
            FileUtils.copyURLToFile(file.toURI().toURL(), destination);
        }
    }

    /**
     * Safe to call even when execute never ran or failed early, because of the null and existence
     * checks.
     */
    public void cleanUp() {
        //remove temporary location
        if (unpackLocation != null && unpackLocation.exists()) {
            FileUtils.deleteQuietly(unpackLocation);
        }
    }

    /**
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        // Exits with status 1 and prints only the message on any IOException. A request for help
        // prints usage and exits with status 0.
        JNDIInjectionCommand command = new JNDIInjectionCommand();

        try {
            command.parseArguments(args);

            if (command.needsShowHelp()) {
                command.usage();
            } else {
                command.execute();
                command.cleanUp();
            }
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }


    /**
     * Help is shown when asked for, when no property file was given, or when the file required by
     * the chosen mode is missing: destFile for a shared jar, the source WAR otherwise.
     */
    private boolean needsShowHelp() {
        if (showHelp) {
            return true;
        }

        if (propertyFiles.size() == 0) {
            return true;
        }
        
        if (createSharedJar){
            if (destFile == null) {
                return true;
            }            
        } else {
            if (srcWarFile == null) {
                return true;
            }            
        }
        return false;
    }

    private void parseArguments(String[] args) throws IOException {
        int i = 0;
        // Each option reports how many arguments it consumed, so i skips over option values.
        // Anything that does not start with "-" is taken as a property file path.
        while (i < args.length) {
            String arg = args[i];
            if (arg.startsWith("-")) {
                i += parseGlobalOption(arg, (i + 1 < args.length) ? args[i + 1] : null);
            } else {
                addPropertyFile(new File(args[i]));
                i++;
            }
        }
    }

    /**
     * Each option matches case-insensitively with one or two leading dashes, because substring(1)
     * drops one dash. For example, "-SOURCEWARFILE a.war" sets the source and returns 2. Options
     * that take a value throw if they are the last argument, and any unrecognised dash argument
     * throws.
     */
    private int parseGlobalOption(String arg, String nextArg) throws IOException {
        final String helpOption = "--help";
        final String helpShortOption = "--h";
        final String sourceOption = "--sourceWarFile";
        final String destOption = "--destFile";
        final String sharedJarOption = "--sharedjar";

        if (arg.equalsIgnoreCase(helpOption.substring(1)) || arg.equalsIgnoreCase(helpOption)) {
            showHelp = true;
            return 1;
        } else if (arg.equalsIgnoreCase(helpShortOption.substring(1)) || arg.equalsIgnoreCase(helpShortOption)) {
            showHelp = true;
            return 1;
        } else if (arg.equalsIgnoreCase(sourceOption.substring(1)) || arg.equalsIgnoreCase(sourceOption)) {
            if (nextArg == null) {
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionMissingSourceWarFile));
            } else {
                setSourceWarFile(new File(nextArg));
            }
            return 2;
        } else if (arg.equalsIgnoreCase(destOption.substring(1)) || arg.equalsIgnoreCase(destOption)) {
            if (nextArg == null) {
                throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionMissingDestWarFile));
            } else {
                setDestFile(new File(nextArg));
            }
            return 2;
        } else if (arg.equalsIgnoreCase(sharedJarOption.substring(1)) || arg.equalsIgnoreCase(sharedJarOption)) {
            createSharedJar = true;
            return 1;
        } else {
            throw new IOException(logger.getFormatter().format(Messages.logger.jndiInjectionIllegalOption, arg));
        }
    }


    private void usage() {
        String help = logger.getFormatter().format(Messages.command.jndiInjectionPropertyFilesUsage, JNDIInjectionCommand.class.getName());
        System.out.println(help);
    }

}
