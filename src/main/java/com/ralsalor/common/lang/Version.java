package com.ralsalor.common.lang;

import java.util.Arrays;

/**
 * A dot-separated version such as 7.1.0.0.20150101, kept as its parts.
 */
public class Version {

	private final String[] parts;

	/**
	 * @param version the version text; its parts are the pieces between the dots.
	 */
	public Version(String version) {
		// split takes a regex, so the dot is escaped; trailing empty parts are dropped, so "7.1."
		// gives the parts 7 and 1.
		this.parts = version.split("\\.");
	}

	private Version(String[] parts) {
		this.parts = parts;
	}

	/**
	 * Returns the version made of the first parts, e.g. 3 gives 7.1.0 for 7.1.0.0.20150101. A
	 * version with fewer parts is returned whole.
	 */
	public Version getPrefix(int length) {
		// Math.min stops copyOf from padding the version with null parts.
		return new Version(Arrays.copyOf(parts, Math.min(length, parts.length)));
	}

	/**
	 * @return the parts joined by dots.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
