package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeUtils;

/**
 * A resource bundle of the Xcode project: a build file, a plug-in file reference, a child of its
 * group and an item of the Resources build phase.
 */
public class XcodeProjectResourceFileEntry extends XcodeProjectEntry {

	private static final String REGEX_PBX_BUILD_FILE = "Begin PBXBuildFile section.*\r?\n";

	public XcodeProjectResourceFileEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry, String sourceTree) {
		super(udid, fileRef, name, pbxGroup, suffix, pathToEntry, sourceTree);
	}

	@Override
	public String addFileToPBXProj(String oldProject) throws Exception {
		String project = XcodeUtils.addLineToMatchedRegex(oldProject, REGEX_PBX_BUILD_FILE,
				"\t\t" + fileID + " /* " + name + " in Resources */ = {isa = PBXBuildFile; fileRef = " + fileRef + " /* " + name + " */; };\n");
		project = XcodeUtils.addLineToMatchedRegex(project, REGEX_PBX_FILE_REFERENCE, pbxSettingsFileReferenceSectionLine());
		project = XcodeUtils.addLineToMatchedRegex(project, pbxGroupSectionRegex(), pbxGroupSectionLine());
		return XcodeUtils.addLineToMatchedRegex(project, pbxResourcesBuildPhaseSectionRegex(), pbxSourcesBuildPhaseSectionLine());
	}
}
