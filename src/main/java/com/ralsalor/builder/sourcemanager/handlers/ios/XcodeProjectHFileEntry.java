package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeUtils;

/**
 * A header file of the Xcode project: a file reference and a child of its group; headers are not
 * built, so there is no build file.
 */
public class XcodeProjectHFileEntry extends XcodeProjectEntry {

	public XcodeProjectHFileEntry(String fileRef, String name, String pbxGroup) {
		// Null first argument, as a header has no build file.
		super(null, fileRef, name, pbxGroup, "h");
	}

	@Override
	public String addFileToPBXProj(String oldProject) throws Exception {
		// The file reference goes in first, then the line among the group's children.
		String project = XcodeUtils.addLineToMatchedRegex(oldProject, REGEX_PBX_FILE_REFERENCE, pbxSourceFileReferenceSectionLine());
		return XcodeUtils.addLineToMatchedRegex(project, pbxGroupSectionRegex(), pbxGroupSectionLine());
	}
}
