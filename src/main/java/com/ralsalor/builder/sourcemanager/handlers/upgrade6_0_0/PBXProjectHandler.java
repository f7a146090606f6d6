/*
 * Upgrades an Xcode project.pbxproj file by reading it whole into one string, passing that string
 * through three editing steps in a fixed order, and writing the result back over the same file.
 * Each step looks for a marker name in the text (AssetsLibrary.framework, libTLFLib.a,
 * CoreTelephony.framework). A step adds its entries only when its marker is absent, so a file that
 * already has all three is written back with the same content. The insertion itself is done by the
 * inherited helpers addProjectEntries and addNewGroupsToFile, together with UpgraderUtils and the
 * search-path entry class. The steps share nothing but the content string each one returns.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.UpgraderUtils;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.ios.AbstractPBXProjUpgradeHandler;
import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeProjectFrameworkFileEntry;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectHFileEntry;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectResourceFileEntry;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectSearchPathEntry;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class PBXProjectHandler extends AbstractPBXProjUpgradeHandler {

    @Override
    protected void editEntriesInPBXProj(File destDirectroy, File destFile, Map<String, String> tokens) throws SourceHandlingException {
        String pbxFileContent = null;
        try {
            // The one-argument FileUtils read uses the platform default charset, and the write
            // below uses the matching one-argument form, so both sides decode and encode alike.
            pbxFileContent = FileUtils.readFileToString(destFile);
        } catch (Exception e) {
            throw new UpgradeException("Upgrade process - cannot update content of pbxproj file", e);
        }
        // Each step returns new content that must be passed to the next step; otherwise the
        // earlier additions would be lost. Later steps' contains checks see the text the earlier
        // steps added.
        pbxFileContent = editAssetsLibraryEntriesInPBXProj(pbxFileContent, destFile);
        pbxFileContent = editTealeafEntriesInPBXProj(pbxFileContent, destFile);
        pbxFileContent = editCoreTelephonyEntriesInPBXProj(pbxFileContent, destFile);

        try {
            FileUtils.writeStringToFile(destFile, pbxFileContent);
        } catch (IOException e) {
            throw new SourceHandlingException("Source handling process - cannot update content of " + destFile, e);
        }
    }

    /**
     * Adds asset local library framework modifications to the project.pbxproj file
     *
     * does nothing if the framework is already included in the pbxproj file
     *
     * @param pbxFileContent
     * @param destFile
     * @return
     * @throws SourceHandlingException
     */
    private String editAssetsLibraryEntriesInPBXProj(String pbxFileContent, File destFile) throws SourceHandlingException {
        // This is a plain substring test, so any mention of the name anywhere in the file, even
        // inside a comment, counts as already present and skips the addition.
        if(!pbxFileContent.contains("AssetsLibrary.framework")) {
            XcodeProjectFrameworkFileEntry assetLibrary = new XcodeProjectFrameworkFileEntry(
                    "47F3D1F41723E20B004534C9", "472B90996EC66BB5FF40241B", "AssetsLibrary.framework", "Frameworks", null, "System/Library/Frameworks/", "SDKROOT");
            // addProjectEntries returns the content with the entry inserted, and the logger is
            // called only after that has succeeded.
            pbxFileContent = addProjectEntries(pbxFileContent, assetLibrary);
            logger.info("editEntriesInPBXProj", "logger.addAssetsLibraryFramework", destFile.getName());
        }
        return pbxFileContent;
    }
    
    /**
     * Adds tealeaf library framework modifications to the project.pbxproj file
     *
     * does nothing if the framework is already included in the pbxproj file
     *
     * @param pbxFileContent
     * @param destFile
     * @return
     * @throws SourceHandlingException
     */
    private String editTealeafEntriesInPBXProj(String pbxFileContent, File destFile) throws SourceHandlingException {
        // This single marker guards all four additions below (group, group reference, search path
        // and files), so they are added together or not at all.
        if (!pbxFileContent.contains("libTLFLib.a")) {
            // add PBXGroup for Tealeaf
            String newGroup = "\t\t" + "71D6567117147FFC00219B1E" + " /* Tealeaf */ = {\r\n" + "\t\t\tisa = PBXGroup;\r\n" + "\t\t\tchildren = (\r\n" + "\t\t\t\t\r\n"
                    + "\t\t\t);\r\n" + "\t\t\tpath = Tealeaf;\r\n" + "\t\t\tsourceTree = \"<group>\";\r\n" + "\t\t};\r\n";
            // The group block is built by hand with tab indentation and CRLF endings and starts
            // with an empty children list. addNewGroupsToFile places it in the file.
            pbxFileContent = addNewGroupsToFile(newGroup, pbxFileContent);

            // add PBXGroup children for Tealeaf
            String pbxGroupCustomTemplateRegex = MessageFormat.format("Begin PBXGroup section(.*\r?\n)*.*{0}.*\r?\n.*\r?\n.*children.*\r?\n", "CustomTemplate");
            // This uses the same object id as the group block, so the reference added to the
            // CustomTemplate children list points at the new group.
            String TeaLeafGroup = "\t\t\t\t" + "71D6567117147FFC00219B1E" + " /* Tealeaf */, \n";
            pbxFileContent = UpgraderUtils.addLineToMatchedRegex(pbxFileContent, pbxGroupCustomTemplateRegex, TeaLeafGroup);

            // add Library search path
            XcodeProjectSearchPathEntry librarySearchPath = new XcodeProjectSearchPathEntry("LIBRARY_SEARCH_PATHS", "\t\"\\\"$(SRCROOT)/Tealeaf\\\"\",\n\t\t\t\t");
            pbxFileContent = librarySearchPath.addFileToPBXProj(pbxFileContent);

            // add Tealeaf files
            XcodeProjectEntry[] projectEntries = { new XcodeProjectFrameworkFileEntry("71D6567417147FFC00219B1E", "718FA1430D111CB34C7F4FAC", "libTLFLib.a",
                    "Tealeaf", "archive.ar", null, "\"<group>\""),
                    new XcodeProjectResourceFileEntry("71D6567517147FFC00219B1E", "711AA9FF205B732581611C37", "TLFResources.bundle",
                            "Tealeaf", "\"wrapper", "plug-in\"", null),
                    new XcodeProjectHFileEntry("71D6566E17147FC200219B1E", "TLFApplication.h", "Ralsalor-Include"),
                    new XcodeProjectHFileEntry("71D6566F17147FC200219B1E", "TLFCustomEvent.h", "Ralsalor-Include"),
                    new XcodeProjectHFileEntry("71D6567017147FC200219B1E", "TLFPublicDefinitions.h", "Ralsalor-Include") };
            // All five entries (one XcodeProjectFrameworkFileEntry, one
            // XcodeProjectResourceFileEntry and three XcodeProjectHFileEntry objects) are passed
            // to addProjectEntries in one call.
            pbxFileContent = addProjectEntries(pbxFileContent, projectEntries);

            logger.info("editTealeafEntriesInPBXProj", "logger.addProjAssets", "libTLFLib.a", destFile.getName());
        }
        return pbxFileContent;
    }
    
    /**
     * Adds core Telephony library framework modifications to the project.pbxproj file
     *
     * does nothing if the framework is already included in the pbxproj file
     *
     * @param pbxFileContent
     * @param destFile
     * @return
     * @throws SourceHandlingException
     */
    private String editCoreTelephonyEntriesInPBXProj(String pbxFileContent, File destFile) throws SourceHandlingException {
        // This uses the same substring guard as the other steps, so a file already naming
        // CoreTelephony.framework passes through unchanged.
        if (!pbxFileContent.contains("CoreTelephony.framework")) {
      
            XcodeProjectFrameworkFileEntry coreTelephony = new XcodeProjectFrameworkFileEntry(
                    "71B9C74F170B3D2D008197AE", "7123D541F8A61A1C90D313D2", "CoreTelephony.framework", "Frameworks", null, "System/Library/Frameworks/", "SDKROOT");
            pbxFileContent = addProjectEntries(pbxFileContent, coreTelephony);
            logger.info("editCoreTelephonyEntriesInPBXProj", "logger.addProjAssets", "CoreTelephony.framework", destFile.getName());
        }
        return pbxFileContent;
    }
}
