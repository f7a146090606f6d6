package com.ibm.ralsalor.config.helper.appserver;

import de.pdark.decentxml.Document;

import java.io.File;

/**
 * Edits the Tomcat users XML file whose path is args[0]; the other elements of args are not used.
 */
public class TomcatAugmentTomcatUsersXML {

    /**
     * The same id is passed when adding and when removing, so removal finds the elements that the
     * add created.
     */
    private static final String APPCENTER_INSTALL_ID = "appcenter";
    
    /**
     * Add the users and roles which are needed for App Center.
     * 
     * @param args
     * @param userItem
     * @throws ConfigurationWriteException
     * @throws Exception
     */
    public static void mainInstallApplicationCenter(String[] args, UserItem userItem,
            SecurityRoleItem roles) throws ConfigurationWriteException, Exception {

        File filename = new File(args[0]);

        Document document = null;
        try {
            document = DecentXMLHelper.readXMLFile(filename);
            addElementsForAppCenter(document, userItem, roles);
        } catch (Exception e) {
            throw e;
        }

        // The document is written back only if reading and editing succeeded. Only write failures
        // are wrapped in ConfigurationWriteException; read and edit errors propagate unchanged.
        try {
            DecentXMLHelper.writeXMLFile(document, filename);
        } catch (Exception e) {
            throw new ConfigurationWriteException(e);
        }
    }

    /**
     * Remove the users and roles which needed for App Center.
     * 
     * @param args
     * @throws ConfigurationWriteException
     * @throws Exception
     */
    public static void mainUninstallApplicationCenter(String[] args) throws ConfigurationWriteException, Exception {

        File filename = new File(args[0]);

        Document document = null;
        try {
            document = DecentXMLHelper.readXMLFile(filename);
            removeElementsForAppCenter(document);
        } catch (Exception e) {
            throw e;
        }

        try {
            DecentXMLHelper.writeXMLFile(document, filename);
        } catch (Exception e) {
            throw new ConfigurationWriteException(e);
        }
    }

    /**
     * addElementsForAppCenter - Add the users and roles needed for App Center.
     * 
     * 
     * @param document
     * @param userItem
     * @throws Exception
     */
    private static void addElementsForAppCenter(Document document, UserItem userItem,
            SecurityRoleItem roles) throws Exception {
        TomcatAugmentUsersAndRoles usersAndRolesConfig = new TomcatAugmentUsersAndRoles();
        try {
            // removeElementsForAppCenter passes the same two identifying values, and they must
            // stay in step with these.
            usersAndRolesConfig.addUsersAndRolesElements(document, userItem, roles,
                    "InstallationManager", APPCENTER_INSTALL_ID);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * removeElementsForAppCenter - Remove the users and roles which needed for App Center.
     * 
     * @param document
     * @throws Exception
     */
    private static void removeElementsForAppCenter(Document document) throws Exception {
        TomcatAugmentUsersAndRoles usersAndRolesConfig = new TomcatAugmentUsersAndRoles();
        try {
            usersAndRolesConfig.removeAppCenterUsersAndRolesElements(document,
                    "InstallationManager", APPCENTER_INSTALL_ID);
        } catch (Exception e) {
            throw e;
        }
    }

}
