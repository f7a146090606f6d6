package com.ralsalor.builder.sourcemanager;

import com.ralsalor.common.xcode.XcodeUtils;

/**
 * Text edits shared by the upgrade handlers.
 */
public class UpgraderUtils {

	/**
	 * Inserts the line right after the first match of the regex; the content is returned unchanged
	 * if the regex does not match.
	 */
	public static String addLineToMatchedRegex(String content, String regex, String line) {
		// All behaviour, including the unmatched case, comes from
		// XcodeUtils.addLineToMatchedRegex.
		return XcodeUtils.addLineToMatchedRegex(content, regex, line);
	}
}
