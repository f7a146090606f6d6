/*
 * Runs the base project upgrade and then edits three files under the project directory in a fixed
 * order. It deletes server/conf/development.logging.properties, rewrites
 * server/conf/ralsalor.properties line by line, and appends a container entry to .classpath. In
 * the properties rewrite, each line first goes through shouldRemoveLine, which drops deprecated
 * keys whether or not they are commented out. It then goes through changeLineIfNeed, which trims
 * it, changes the public port from 8080 to 10080 and comments out the JNDI name keys with a
 * notice. A missing logging or .classpath file is skipped, a properties read failure is only
 * logged, and .classpath parse or save errors throw UpgradeException.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.project.AbstractProjectUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.xml.SyncedXMLDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Upgrades the project's server configuration: deletes the development logging properties,
 * rewrites ralsalor.properties, and adds the Liberty runtime container to the Eclipse .classpath.
 */
public class ProjectUpgradeHandler extends AbstractProjectUpgradeHandler {

    /**
     * This is the method label passed to the logger with every message from the properties
     * rewrite.
     */
    private static final String CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES = "changeAndRemoveDeprecatedProperties";

    private static final String PUBLIC_WORK_LIGHT_PORT = "publicRalsaLorPort";

    private static final String PUBLIC_RALSALOR_CONTEXT = "publicRalsaLorContext";

    private static final String WL_DB_TYPE = "wl.db.type";

    private static final String WL_REPORTS_DB_TYPE = "wl.reports.db.type";

    private static final String WL_REPORTS_DB_JNDI_NAME = "wl.reports.db.jndi.name";

    private static final String WL_DB_JNDI_NAME = "wl.db.jndi.name";

    /** The logger. */
    protected static final RalsalorServerLogger logger = new RalsalorServerLogger(ProjectUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

    private static final String LOGGER_REMOVE_JNDI_NAME = "logger.removeJndiName";

    private static final String LOGGER_REMOVE_DB_TYPE = "logger.removeDbType";

    private static final String LOGGER_CHANGE_WL_PORT_TO_DEFAULT = "logger.changeWlPortToDef";

    /**
     * Each of these two resource references is passed, together with its JNDI key, to the warning
     * logged when that key is commented out.
     */
    private static final String WL_DB_RES_REF = "jdbc/RalsalorDS";

    private static final String WL_REP_DB_RES_REF = "jdbc/RalsalorReportsDS";

    private static final String ECLIPSE_CLASSPATH_ELEM = "classpath";

    /**
     * This is the path of the container added to .classpath as a classpathentry with kind="con".
     */
    private static final String WL_EMBEDDED_SERVER_ID = "org.eclipse.jst.server.core.container/com.ibm.ws.st.core.runtimeClasspathProvider/com.ibm.ralsalor";

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralsalor.builder.sourcemanager.handlers.project.AbstractProjectUpgradeHandler#shouldHandleSource()
     */
    @Override
    public boolean shouldHandleSource() throws SourceHandlingException {
        return super.shouldHandleSource();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralsalor.builder.sourcemanager.handlers.project.AbstractProjectUpgradeHandler#handleSource()
     */
    @Override
    public void handleSource() throws SourceHandlingException {
        // The base handling runs first. The paths below are resolved against the inherited project
        // directory.
        super.handleSource();
        File serverDir = new File(project, "server");
        File confDir = new File(serverDir, "conf");
        File dotClasspath = new File(project, ".classpath");
        // .classpath is handled last, so an UpgradeException from it comes after
        // ralsalor.properties has already been rewritten.
        removeDevelopmentLoggingProperties(confDir);
        changeAndRemoveDeprecatedProperties(confDir);
        addWLInternalLibertyToProjectClassPath(dotClasspath);
    }

    /**
     * @param dotClasspath
     * @throws SourceHandlingException
     */
    private void addWLInternalLibertyToProjectClassPath(File dotClasspath) throws SourceHandlingException {

        // A project without a .classpath file is skipped without any message.
        if (dotClasspath.exists()) {
            SyncedXMLDocument docSync = new SyncedXMLDocument(dotClasspath);
            try {
                Document doc = docSync.parse();
                Element docElement = doc.getDocumentElement();
                // The entry is appended only when the root's local name is classpath. Otherwise
                // writeBackToFile still runs and saves the document unchanged.
                if (docElement != null && docElement.getLocalName().equals(ECLIPSE_CLASSPATH_ELEM)) {
                    Element newEntry = doc.createElement("classpathentry");
                    newEntry.setAttribute("kind", "con");
                    newEntry.setAttribute("path", WL_EMBEDDED_SERVER_ID);
                    docElement.appendChild(newEntry);
                }
                docSync.writeBackToFile();
            } catch (ParserConfigurationException e) {
                // Each checked failure becomes an UpgradeException whose message names the file.
                throw new UpgradeException("Failed creating DocumentBuilder to parse " + dotClasspath.getName());
            } catch (SAXException e) {
                throw new UpgradeException("Failed parsing " + dotClasspath.getName());
            } catch (IOException e) {
                throw new UpgradeException("Failed reading " + dotClasspath.getName());
            } catch (TransformerException e) {
                throw new UpgradeException("Failed saving" + dotClasspath.getName());
            }
        }

    }

    private void removeDevelopmentLoggingProperties(File confDir) {
        File loggingProperties = new File(confDir, "development.logging.properties");
        // File.delete returns false instead of throwing when the file is absent, so a project
        // without this file passes through this step.
        loggingProperties.delete();
    }

    private void changeAndRemoveDeprecatedProperties(File confDir) {
        // updates publicRalsaLorPort, removes publicRalsaLorContext and the db type properties,
        // comments out the jndi name properties

        File propFile = new File(confDir, "ralsalor.properties");
        // Rebuilds ralsalor.properties line by line with the platform line separator. Lines come
        // out trimmed, and a file that is missing or cannot be read is left unchanged with only a
        // warning.
        BufferedReader reader = null;
        try {
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(propFile));
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            String ls = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                // The removal check sees the raw line before changeLineIfNeed alters it.
                if (shouldRemoveLine(line)) {
                    // we already warn about the deprecated property, don't write it to file
                    continue;
                }
                line = changeLineIfNeed(line, ls);
                stringBuilder.append(line + ls);
            }
            // The file is written only after every line has been read, so a failure while reading
            // leaves the original content in place.
            FileUtils.writeStringToFile(propFile, stringBuilder.toString());
        } catch (FileNotFoundException e) {
            logger.warn("commentWsSecurityAsDeprecated", "logger.upgrade.failedToUpgradeRalsalorPropertiesFile");
        } catch (IOException e) {
            logger.warn("commentWsSecurityAsDeprecated", "logger.upgrade.failedToUpgradeRalsalorPropertiesFile");

        }  catch (Throwable t) {
            // Any other error, runtime ones included, is printed instead of rethrown, so
            // handleSource goes on to the .classpath step.
            t.printStackTrace();
        } finally {
            // Close failures are ignored, because by this point the content has either been
            // written or the step has already failed.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception ex) {

            }
        }

    }

    private String changeLineIfNeed(String line, String ls) {
        // The startsWith checks below see the trimmed line, so an indented key still matches.
        line = line.trim();
        if (line.contains(PUBLIC_WORK_LIGHT_PORT)) {

            // Every occurrence of 8080 on the line is replaced, including one inside a comment, so
            // for example publicRalsaLorPort=8080 becomes publicRalsaLorPort=10080. A value
            // already equal to 10080 does not contain 8080 and stays the same.
            line = line.replaceAll("8080", "10080");
            logger.info(CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES, LOGGER_CHANGE_WL_PORT_TO_DEFAULT);
        }
        // startsWith needs the key at the very start of the line. For example, wl.db.jndi.name=x
        // becomes "# [wl.db.jndi.name is no longer supported]: wl.db.jndi.name=x", and on a later
        // run that line begins with # and is not prefixed again.
        if (line.startsWith(WL_DB_JNDI_NAME)) {
            logger.warn(CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES, LOGGER_REMOVE_JNDI_NAME, WL_DB_JNDI_NAME, WL_DB_RES_REF);
            // comment out jndi name
            line = "# [" + WL_DB_JNDI_NAME + " is no longer supported]: " + line;
        }
        if (line.startsWith(WL_REPORTS_DB_JNDI_NAME)) {
            logger.warn(CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES, LOGGER_REMOVE_JNDI_NAME, WL_REPORTS_DB_JNDI_NAME, WL_REP_DB_RES_REF);

            // comment out jndi name
            line = "# [" + WL_REPORTS_DB_JNDI_NAME + " is no longer supported]: " + line;
        }

        return line;
    }

    private boolean shouldRemoveLine(String line) {
        // The line is trimmed, one leading # is stripped, and the result is trimmed again. So "#
        // wl.db.type=x" is treated as a commented wl.db.type line.
        line = line.trim();
        boolean isComment = false;
        if (line.startsWith("#")) {
            line = line.substring(1);
            isComment = true;
        }
        line = line.trim();

        // publicRalsaLorContext is dropped whether or not it is commented, and no warning is
        // logged.
        if (line.startsWith(PUBLIC_RALSALOR_CONTEXT)) { // always remove
            return true;
        }
        // Commented db type lines are dropped without a message, and only active settings log a
        // warning. Neither key is a prefix of the other, so the order of these two checks does not
        // change the result.
        if (line.startsWith(WL_REPORTS_DB_TYPE)) {
            if (!isComment) {
                logger.warn(CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES, LOGGER_REMOVE_DB_TYPE, WL_REPORTS_DB_TYPE);
            }
            return true;
        }
        if (line.startsWith(WL_DB_TYPE)) {
            if (!isComment) {
                logger.warn(CHANGE_AND_REMOVE_DEPRECATED_PROPERTIES, LOGGER_REMOVE_DB_TYPE, WL_DB_TYPE);
            }
            return true;
        }
        return false;
    }

}
