/*
 * Inserts the analytics library into the Xcode project file as text edits. shouldHandleSource
 * proceeds only when the pbxproj can be read, is non-empty, does not yet mention TLFApplication.h,
 * and the app descriptor has an analytics feature. On first install, handleSource adds the group
 * definition, a child link from the CustomTemplate group and a library search path. It always adds
 * the file entries and the -force_load linker pair. It writes the result once at the end, so a
 * failure part way leaves the file on disk untouched.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.analytics;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectHFileEntry;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectResourceFileEntry;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectSearchPathEntry;
import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeProjectFrameworkFileEntry;
import com.ralsalor.common.xcode.XcodeUtils;
import com.ralsalor.widget.descriptor.schema.FeaturesContainer;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class XcodeTealeafInstallerSourceHandler extends TealeafIOSOptionalFeatureSourceHandler {

	private static final String TEALEAF_RESOURCES_BUNDLE_PBXFILE_FILEREF = "71D6567317147FFC00219B1E";
	private static final String TEALEAF_RESOURCES_BUNDLE_PBXFILE_UDID = "71D6567517147FFC00219B1E";
	private static final String TEALEAF_LIBRARY_PBXFILE_FILEREF = "71D6567217147FFC00219B1E";
	private static final String TEALEAF_LIBRARY_PBXFILE_UDID = "71D6567417147FFC00219B1E";
	private static final String TEALEAF_PBXPROJ_GROUP = "71D6567117147FFC00219B1E";

	/**
	 * Two lines inserted after the matched force_load pair, tab-indented to sit inside the
	 * build-settings array.
	 */
	private static final String INSERT_LINE_AFTER_MATCHING_REGEX_FOUND = "\t\t\t\t\t\"-force_load\",\n" + "\t\t\t\t\t\"\\\"$(SRCROOT)/Tealeaf/libTLFLib.a\\\"\",\n";

	/**
	 * Child reference to the group, inserted into the children list of the CustomTemplate group.
	 */
	private static final String INSERT_LINE_INTO_MATCHING_REGEX_FOUND = "\t\t\t\t71D6567117147FFC00219B1E /* Tealeaf */, \n";
	private static final String CUSTOM_TEMPLATE = "CustomTemplate";

	@Override
	public boolean shouldHandleSource() {
		FeaturesContainer features = getFeatures();
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(getPBXFile());
		} catch (Exception e) {
			// An unreadable or missing project file means no install rather than an error.
			return false;
		}

		// Content that already names TLFApplication.h counts as installed, however that name got
		// there.
		return !pbxFileIsEmpty(pbxFileContent) && !pbxFileContent.contains(TEALEAF_INCLUDE_Application_NAME) && features != null && features.getAnalytics() != null;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		File pbxProjFile = getPBXFile();
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(pbxProjFile);
		} catch (Exception e) {
			throw new UpgradeException("Upgrade process - cannot update content of pbxproj file", e);
		}

		try {
			// The group, its CustomTemplate link and the search path are added only when the group
			// reference is absent, so a rerun does not add them twice. The file entries and linker
			// option below are added either way.
			if (!pbxFileContent.contains(String.format("%s /* %s */", TEALEAF_PBXPROJ_GROUP, TEALEAF_FOLDER_NAME))) {
				pbxFileContent = addTealeafGroup(pbxFileContent);
				pbxFileContent = addTealeafCustomTemplateGroup(pbxFileContent);
				pbxFileContent = addTealeafLibrarySearchPath(pbxFileContent);
			}

			pbxFileContent = addTealeafProjectEntries(pbxFileContent);
			pbxFileContent = addTealeafFoceLoadLinkerOption(pbxFileContent);

			writeChangesToFile(pbxProjFile, pbxFileContent);
		} catch (IOException ioe) {
			throw new SourceHandlingException("Source handling process - cannot update content of pbxproj file", ioe);
		} catch (UpgradeException ue) {
			// Rewrapped with the same message used for the read failure.
			throw new UpgradeException("Upgrade process - cannot update content of pbxproj file", ue);
		}
	}

	private String addTealeafFoceLoadLinkerOption(String pbxFileContent) throws UpgradeException {
		String tealeafForceLoadLibs = INSERT_LINE_AFTER_MATCHING_REGEX_FOUND;
		// The Tealeaf force_load pair is inserted after the RalsalorSDK static library force_load
		// pair; if that pair is not present in the project, nothing is linked.
		String pbxForceLoadBaseLibsRegex = "\"-force_load\",\r?\n.*WorklightSDK/libWorklightStaticLibProject\\.a.*\r?\n";
		try {
			pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, pbxForceLoadBaseLibsRegex, tealeafForceLoadLibs, true);
		} catch (Exception e) {
			throw new UpgradeException(e.getMessage());
		}
		return pbxFileContent;
	}

	private String addTealeafProjectEntries(String pbxFileContent) throws UpgradeException {
		// All the Xcode Project entries:
		XcodeProjectEntry[] projectEntries = { 
				new XcodeProjectFrameworkFileEntry(TEALEAF_LIBRARY_PBXFILE_UDID,TEALEAF_LIBRARY_PBXFILE_FILEREF,LIBRARY_TEALEAF, TEALEAF_GROUP, "archive.ar", null,  "\"<group>\""),
				new XcodeProjectResourceFileEntry(TEALEAF_RESOURCES_BUNDLE_PBXFILE_UDID,TEALEAF_RESOURCES_BUNDLE_PBXFILE_FILEREF, BUNDLE_TEALEAF_RESOURCES, TEALEAF_GROUP, "\"wrapper","plug-in\"",   null),
				new XcodeProjectHFileEntry(TEALEAF_INCLUDE_Application_FILEREF, TEALEAF_INCLUDE_Application_NAME, TEALEAF_GROUP),
				new XcodeProjectHFileEntry(TEALEAF_INCLUDE_ApplicationHelper_FILEREF, TEALEAF_INCLUDE_ApplicationHelper_NAME, TEALEAF_GROUP),
				new XcodeProjectHFileEntry(TEALEAF_INCLUDE_CustomEvent_FILEREF, TEALEAF_INCLUDE_CustomEvent_NAME, TEALEAF_GROUP),
				new XcodeProjectHFileEntry(TEALEAF_INCLUDE_PublicDefinitions_FILEREF, TEALEAF_INCLUDE_PublicDefinitions_NAME, TEALEAF_GROUP) };

		// Entries are applied in order, each receiving the text the previous one returned. The
		// first failure aborts with an UpgradeException carrying only the cause's message.
		for (XcodeProjectEntry projectEntry : projectEntries) {
			try {
				pbxFileContent = projectEntry.addFileToPBXProj(pbxFileContent);
			} catch (Exception e) {
				throw new UpgradeException(e.getMessage());
			}
		}

		return pbxFileContent;
	}

	private String addTealeafLibrarySearchPath(String pbxFileContent) throws UpgradeException {
		// Library Search Path:
		XcodeProjectSearchPathEntry librarySearchPath = new XcodeProjectSearchPathEntry("LIBRARY_SEARCH_PATHS", "\t\"\\\"$(SRCROOT)/Tealeaf\\\"\",\n\t\t\t\t");
		// Passes the quoted $(SRCROOT)/Tealeaf item, with its trailing indentation, as the
		// LIBRARY_SEARCH_PATHS value to add.
		pbxFileContent = librarySearchPath.addFileToPBXProj(pbxFileContent);
		return pbxFileContent;
	}

	private String addTealeafCustomTemplateGroup(String pbxFileContent) throws UpgradeException {
		// The pattern runs from the PBXGroup section start to the line containing CustomTemplate,
		// skips one line, and ends after the following children line, which is where the group
		// reference goes.
		String pbxGroupCustomTemplateRegex = MessageFormat.format("Begin PBXGroup section(.*" + "\r?\n" + ")*.*{0}.*" + "\r?\n" + ".*" + "\r?\n" + ".*children.*"
				+ "\r?\n", CUSTOM_TEMPLATE);
		String TeaLeafGroup = INSERT_LINE_INTO_MATCHING_REGEX_FOUND;
		try {
			pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, pbxGroupCustomTemplateRegex, TeaLeafGroup);
		} catch (Exception e) {
			throw new UpgradeException(e.getMessage());
		}
		return pbxFileContent;

	}

	private String addTealeafGroup(String pbxFileContent) throws UpgradeException {
		// The group block uses CRLF line endings and an empty children list, and is handed to the
		// inherited addNewGroupsToFile.
		String newGroup = "\t\t71D6567117147FFC00219B1E /* Tealeaf */ = {\r\n" + "\t\t\tisa = PBXGroup;\r\n" + "\t\t\tchildren = (\r\n" + "\t\t\t\t\r\n" + "\t\t\t);\r\n" + "\t\t\tpath = Tealeaf;\r\n"
				+ "\t\t\tsourceTree = \"<group>\";\r\n" + "\t\t};\r\n";
		pbxFileContent = addNewGroupsToFile(newGroup, pbxFileContent);
		return pbxFileContent;
	}

}
