package com.ralsalor.common.xcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text edits of an Xcode project.pbxproj file.
 */
public class XcodeUtils {

	/**
	 * Inserts the line right after the first match of the regex.
	 * 
	 * @return the new content, or the content unchanged if the regex does not match
	 */
	public static String addLineToMatchedRegex(String content, String regex, String line) {
		return addLineToMatchedRegex(content, regex, line, true);
	}

	/**
	 * Inserts the line after the first match of the regex, or before it if addAfterMatchedRegex
	 * is false.
	 * 
	 * @return the new content, or the content unchanged if the regex does not match
	 */
	public static String addLineToMatchedRegex(String content, String regex, String line, boolean addAfterMatchedRegex) {
		// Compiled with no flags, so "." stops at line ends. Only the first match is used.
		Matcher matcher = Pattern.compile(regex).matcher(content);
		if (!matcher.find()) {
			return content;
		}
		int index = addAfterMatchedRegex ? matcher.end() : matcher.start();
		// With a match ending in a line break, an inserted line lands at the start of the next
		// line.
		return content.substring(0, index) + line + content.substring(index);
	}
}
