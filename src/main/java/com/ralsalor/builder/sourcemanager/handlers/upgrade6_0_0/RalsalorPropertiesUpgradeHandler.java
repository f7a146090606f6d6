/*
 * Appends a fixed block of commented-out analytics settings to server/conf/ralsalor.properties,
 * reading and writing the file as UTF-8. shouldHandleSource always returns true, so handleSource
 * runs whenever the base handler calls this class. A missing or unreadable file becomes a
 * SourceHandlingException.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.AbstractProjectUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Appends a commented-out Ralsalor Analytics block to server/conf/ralsalor.properties as UTF-8.
 */
public class RalsalorPropertiesUpgradeHandler extends AbstractProjectUpgradeHandler {

    /** The logger. */
    private static final RalsalorServerLogger logger = new RalsalorServerLogger(RalsalorPropertiesUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

    /** The Constant UTF_8. */
    private static final String UTF_8 = "UTF-8";

    /** The Constant SERVER_CONF_RALSALOR_PROPERTIES. */
    private static final String SERVER_CONF_RALSALOR_PROPERTIES = "/server/conf/ralsalor.properties";

    /**
     * The block starts with a newline, so it begins on its own line even when the file does not
     * end with one. Every setting line begins with #, so none of the keys takes effect until
     * uncommented.
     */
    private static final String ANALYTICS_PROPS = "\n#######################################################################################################################\n#    Ralsalor Analytics\n#######################################################################################################################\n#wl.analytics.logs.forward=true\n#wl.analytics.url=http://${iwap.server.path}/iwap/v1/events/_bulk\n#wl.analytics.username=${iwap.server.username}\n#wl.analytics.password=${iwap.server.password}\n#wl.analytics.queues=10\n#wl.analytics.queue.size=20\n";

    @Override
    public boolean shouldHandleSource() throws SourceHandlingException {
        return true;
    }

    @Override
    public void handleSource() throws SourceHandlingException {
        logger.info("handleSource", "logger.upgradeRalsalorProperties");
        // The constant begins with a slash, so plain concatenation puts the path under the
        // project's absolute directory.
        File ralsalorPropertiesFile = new File(project.getAbsolutePath() + SERVER_CONF_RALSALOR_PROPERTIES);
        try {
            String fileContent = FileUtils.readFileToString(ralsalorPropertiesFile, UTF_8);
            fileContent = fileContent.concat(ANALYTICS_PROPS);
            FileUtils.writeStringToFile(ralsalorPropertiesFile, fileContent, UTF_8);
        } catch (IOException e) {
            // A read failure and a write failure both raise this same exception message.
            throw new SourceHandlingException("Failed reading ralsalor.properties file");
        }
    }

}
