/*
 * Upgrades an application descriptor and the app's folder together. It removes the igoogle,
 * facebook, vista and dashboard environment elements and renames any folders with those names by
 * adding " [Not supported]". It then moves a top-level height and width into the air element.
 * Element removal and folder renaming run as separate loops, so either can happen without the
 * other. When air exists but there is no height or width to move, defaults 420 and 320 are added.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationDescriptorUpgradeHandler;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoveDeprecatedEnvironmentsUpgradeHandler extends AbstractApplicationDescriptorUpgradeHandler {

    private static final String[] ENVS_TO_REMOVE = { "igoogle", "facebook", "vista", "dashboard" };

    private static final String LOGGER_REMOVED_ENV = "logger.removed_env";
    private static final String LOGGER_REMOVED_ENV_FROM_DESC = "logger.removed_env_from_desc";

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String AIR = "air";

    @Override
    public boolean shouldModifyApplicationDescriptor(Document applicationDescriptorXmlDocument) {
        return true;
    }

    @Override
    public void modifyApplicationDescriptor(Document applicationDescriptorXmlDocument) throws SourceHandlingException {
        // The descriptor's parent folder is the app folder. Two levels above that is where
        // apps-backup is placed, and that path is used only in the log message below.
        File appDir = this.getDestinationFile().getParentFile();
        File backupFolder = new File(appDir.getParentFile().getParentFile(), "apps-backup");

        Element applicationElement = applicationDescriptorXmlDocument.getDocumentElement();
        for (String env : ENVS_TO_REMOVE) {
            Element elem = getElementNamed(env, applicationElement);
            if (elem != null) { // if environment exists in applicationDescriptor
                logger.info("RemoveDeprecatedEnvironmentsUpgradeHandler.modifyApplicationDescriptor()", LOGGER_REMOVED_ENV_FROM_DESC, env, backupFolder.getPath());
                removeElement(elem);
            }
        }
        for (String env : ENVS_TO_REMOVE) {
            File dir = new File(appDir, env);
            if (dir.exists()) {
                // rename the folder to mark it as not supported
                renameDir(appDir, env);
                logger.info("RemoveDeprecatedEnvironmentsUpgradeHandler.modifyApplicationDescriptor()", LOGGER_REMOVED_ENV, env);
            }

        }
        Element airElement = getElementNamed(AIR, applicationElement);
        if (airElement != null) {

            // moveElementToAir returns false when the application element has no such child, and
            // only then is the default added.
            if (!moveElementToAir(HEIGHT, applicationElement, airElement)) {
                this.addDefault(applicationDescriptorXmlDocument, HEIGHT, applicationElement, airElement, "420");
            }
            if (!moveElementToAir(WIDTH, applicationElement, airElement)) {
                this.addDefault(applicationDescriptorXmlDocument, WIDTH, applicationElement, airElement, "320");
            }
        }

    }

    private void addDefault(Document document, String elemName, Element applicationElement, Element air, String defaultValue) {
        Element elem = document.createElement(elemName);
        elem.setTextContent(defaultValue);
        air.appendChild(elem);
    }

    private boolean moveElementToAir(String elemName, Element applicationElement, Element air) {
        Element elemToMove = getElementNamed(elemName, applicationElement);
        if (elemToMove != null) {
            // The element is detached from the application element first and then appended to the
            // end of air's children.
            removeElement(elemToMove);
            air.appendChild(elemToMove);
            return true;
        }
        return false;
    }

    private void renameDir(File appDir, String envDir) {
        File dir = new File(appDir, envDir);
        // The suffix is added to the absolute path, so for example apps/x/facebook becomes
        // "apps/x/facebook [Not supported]" in the same parent folder.
        File dest = new File(dir.getAbsolutePath() + " [Not supported]");
        dir.renameTo(dest);
    }

}
