package com.ralsalor.common.xcode;

/**
 * A library or framework linked by the Xcode project: a build file, a file reference, a child of
 * its group and an item of the Frameworks build phase. The suffix is the file type (for example
 * archive.ar); without one the entry is a framework (wrapper.framework).
 */
public class XcodeProjectFrameworkFileEntry extends XcodeProjectEntry {

	/**
	 * Matches to the end of the header line, so the build file line becomes the first line of the
	 * section.
	 */
	private static final String REGEX_PBX_BUILD_FILE = "Begin PBXBuildFile section.*\r?\n";
	/**
	 * Skips the header and the three lines after it, up to the line holding "files". The item
	 * therefore becomes the first entry of the first Frameworks phase's list.
	 */
	private static final String REGEX_PBX_FRAMEWORKS_BUILD_PHASE = "Begin PBXFrameworksBuildPhase section.*\r?\n.*\r?\n.*\r?\n.*\r?\n.*files.*\r?\n";

	public XcodeProjectFrameworkFileEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry, String sourceTree) {
		super(udid, fileRef, name, pbxGroup, suffix, pathToEntry, sourceTree);
	}

	@Override
	public String addFileToPBXProj(String oldProject) throws Exception {
		String fileType = (suffix == null) ? "wrapper.framework" : suffix;
		// A step whose section is not found leaves the project unchanged, and the other lines are
		// still added.
		String project = XcodeUtils.addLineToMatchedRegex(oldProject, REGEX_PBX_BUILD_FILE,
				"\t\t" + fileID + " /* " + name + " in Frameworks */ = {isa = PBXBuildFile; fileRef = " + fileRef + " /* " + name + " */; };\n");
		project = XcodeUtils.addLineToMatchedRegex(project, REGEX_PBX_FILE_REFERENCE,
				"\t\t" + fileRef + " /* " + name + " */ = {isa = PBXFileReference; lastKnownFileType = " + fileType + "; name = " + name + "; path = " + pathToEntry + name + "; sourceTree = " + sourceTree + "; };\n");
		project = XcodeUtils.addLineToMatchedRegex(project, pbxGroupSectionRegex(), pbxGroupSectionLine());
		return XcodeUtils.addLineToMatchedRegex(project, REGEX_PBX_FRAMEWORKS_BUILD_PHASE, "\t\t\t\t" + fileID + " /* " + name + " in Frameworks */,\n");
	}
}
