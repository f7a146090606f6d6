/*
 * Edits an Xcode project.pbxproj, the destination file, as plain text, and only when it exists.
 * handleSource passes the destination root folder, the file and the tokens to the subclass's
 * editEntriesInPBXProj. Each helper takes the whole file content as a string and returns the
 * changed string, so their calls can be chained.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeUtils;

import java.io.File;
import java.util.Map;

/**
 * Base of the handlers that edit an Xcode project.pbxproj file, the destination file, as text.
 */
public abstract class AbstractPBXProjUpgradeHandler extends AbstractClientSourceHandler {

	/**
	 * The dot does not match a line break, so the match ends with the line that holds the begin
	 * marker, its \r\n or \n included.
	 */
	private static final String REGEX_PBX_GROUP_SECTION = "Begin PBXGroup section.*\r?\n";

	protected abstract void editEntriesInPBXProj(File destDirectroy, File destFile, Map<String, String> tokens) throws SourceHandlingException;

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return getDestinationFile().exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		editEntriesInPBXProj(getDestinationRootFolder(), getDestinationFile(), getTokens());
	}

	/**
	 * Adds the group definition at the start of the PBXGroup section.
	 */
	protected String addNewGroupsToFile(String group, String pbxFileContent) {
		return XcodeUtils.addLineToMatchedRegex(pbxFileContent, REGEX_PBX_GROUP_SECTION, group);
	}

	protected String addProjectEntries(String pbxFileContent, XcodeProjectEntry... projectEntries) throws UpgradeException {
		for (XcodeProjectEntry projectEntry : projectEntries) {
			try {
				// Each entry edits the output of the one before; an exception stops the loop and
				// the partly edited content is dropped.
				pbxFileContent = projectEntry.addFileToPBXProj(pbxFileContent);
			} catch (Exception e) {
				throw new UpgradeException("Upgrade process - cannot add the entries to the pbxproj file", e);
			}
		}
		return pbxFileContent;
	}

	/**
	 * Removes every line in which the regex finds a match.
	 */
	protected String removeLinesByStringFromPBXProj(String pbxFileContent, String regex) {
		// The regex is used unquoted, and the match cannot cross a line. A last line with no line
		// break is kept.
		return pbxFileContent.replaceAll(".*" + regex + ".*\r?\n", "");
	}
}
