package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.sourcemanager.exception.UpgradeException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A value added to a list setting of every build configuration of the Xcode project, such as
 * LIBRARY_SEARCH_PATHS. The value is put right before the closing ");" of each list, after its
 * indentation, so it carries its own leading tab and its trailing line break and indentation.
 */
public class XcodeProjectSearchPathEntry {

	private final String key;
	private final String value;

	public XcodeProjectSearchPathEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @throws UpgradeException if the project has no list for the key
	 */
	public String addFileToPBXProj(String oldProject) throws UpgradeException {
		// The lazy match stops at the first ");" after the key, the end of that list; \s* takes
		// its indentation, so group 1 starts at ");".
		Matcher matcher = Pattern.compile(Pattern.quote(key) + " = \\((?:.*\r?\n)*?\\s*(\\);)").matcher(oldProject);
		StringBuilder project = new StringBuilder();
		int copied = 0;
		while (matcher.find()) {
			// E.g. "\t\t\t\t);" with value "\t\"a\",\n\t\t\t\t" becomes
			// "\t\t\t\t\t\"a\",\n\t\t\t\t);".
			project.append(oldProject, copied, matcher.start(1)).append(value);
			copied = matcher.start(1);
		}
		// copied stays 0 only when nothing matched.
		if (copied == 0) {
			throw new UpgradeException("Upgrade process - no " + key + " list in the pbxproj file");
		}
		return project.append(oldProject.substring(copied)).toString();
	}
}
