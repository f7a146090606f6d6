package com.ibm.ralsalor.config.helper.appserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Merge a list of properties into a current properties file, or remove them
 * from it.
 */
public class AugmentProperties {

	private static final String BEGIN_COMMENT = "# Added by the IBM Ralsalor installer.";

	/**
	 * @param args
	 *            - path to properties file as first argument, then the mode
	 *            ("install" to add, anything else to remove), then one
	 *            argument per property, each prefixed with one operator
	 *            character
	 */
	public static void main(String[] args) {
		// Load the current properties file, if any
		String encoding = "windows-1252";
		// Expects at least two arguments, the file and the mode; with fewer, an
		// ArrayIndexOutOfBoundsException is thrown.
		String filename = args[0];
		File file = new File(filename);
		ArrayList<String> lines = new ArrayList<String>();
		// A missing file starts as an empty list and is created on save.
		if (file.exists()) {
			try {
				BufferedInputStream instream = new BufferedInputStream(new FileInputStream(file));
				BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding));
				try {
					while (true) {
						String line = in.readLine();
						if (line == null) {
							break;
						}
						lines.add(line);
					}
				} finally {
					in.close();
					instream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}

		// Merge in (or remove) the configuration properties
		String mode = args[1];
		String[] properties = new String[args.length - 2];
		for (int i = 2; i < args.length; i++) {
			// Every argument here is a property in '=' format, a '# '
			// comment line, or a blank line.
			// Remove the leading operator character
			properties[i - 2] = args[i].substring(1);
		}
		if (mode.equals("install")) {
			addApplicationProperties(file, properties, lines);
		} else {
			removeApplicationProperties(file, properties, lines);
		}
		// Save back the updated properties file
		try {
			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(file));
			Writer out = new OutputStreamWriter(outstream, encoding);
			try {
				for (String line : lines) {
					out.write(line);
					// Lines are always written with '\n', whatever separators the input used.
					out.append('\n');
				}
			} finally {
				out.close();
				outstream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(2);
		}

		System.exit(0);
	}

	private static void addApplicationProperties(File file, String[] properties, ArrayList<String> lines) {
		// Process the properties one at a time.
		ArrayList<String> commentLines = new ArrayList<String>();
		for (int i = 0; i < properties.length; i++) {
			// Get the test string.
			String replacement = properties[i];
			if (replacement.equals("")) {
				continue;
			}

			// Comment lines begin with '# ' and apply to the next property
			// that is encountered.
			if (replacement.startsWith("# ")) {
				commentLines.add(replacement);
				continue;
			}

			// Test on property name and '='.
			int j = replacement.indexOf('=');
			if (j < 0) {
				continue;
			}
			// The match key keeps the '=', so "a=" does not match a line starting with "ab=".
			String test = replacement.substring(0, j + 1);

			// Maintain an "already done it" flag.
			boolean didIt = false;

			// Do a linear search for lines beginning with the test string.
			for (int l = 0; l < lines.size(); l++) {
				if (lines.get(l).startsWith(test)) {
					// Remember whether or not this property continued over
					// several lines.
					boolean endsInBackslash = lines.get(l).endsWith("\\");
					// Replace that line.
					lines.set(l, replacement);
					// Blank out the continuation lines of the old property.
					int k = l;
					while (endsInBackslash) {
						// Move to the next old line.
						if (++k >= lines.size()) {
							break;
						}
						// Check whether this line continues too.
						endsInBackslash = lines.get(k).endsWith("\\");
						// Blank out the old line
						lines.set(k, "");
					}
					didIt = true;
				}
			}
			if (!didIt) {
				// If there was no matching line then append this to the end of
				// the file preceded by the installer comment.
				if (!lines.isEmpty()) {
					// A blank separator line is added only when the file already has content.
					lines.add("");
				}
				lines.add(BEGIN_COMMENT);
				for (String comment : commentLines) {
					lines.add(comment);
				}
				lines.add(replacement);
			}
			// Comments apply only to the next property; they are written only when that property
			// is appended, and are dropped when it replaces an existing line.
			commentLines.clear();
		}
	}

	private static void removeApplicationProperties(File file, String[] properties, ArrayList<String> lines) {
		// Process the properties one at a time.
		for (int i = 0; i < properties.length; i++) {
			// Get the test string.
			String test = properties[i];
			if (test.equals("")) {
				continue;
			}
			// Do a linear search for lines beginning with the test string.
			for (int j = 0; j < lines.size(); j++) {
				// The removal test is a plain prefix, without '=', so a name that is a prefix of
				// another property name removes that property too.
				if (lines.get(j).startsWith(test)) {
					int beginPropertyIndex = j;

					int l = j;
					// If this is a multi-line property, find the last line of
					// it, which ends without a continuation character.
					boolean endsInBackslash = lines.get(beginPropertyIndex).endsWith("\\");
					while (endsInBackslash) {
						// Move to the next old line.
						if (++l >= lines.size()) {
							break;
						}
						// Check whether this line continues too.
						endsInBackslash = lines.get(l).endsWith("\\");
					}
					int endPropertyIndex = l;

					// If this property was for a ralsalor installation then
					// there should be a comment begin string above it. If that
					// is the case then extend the range to include it.
					int commentIndex = -1;
					// Looks for the installer comment only through the '# ' comment lines
					// directly above the property, so those comment lines are removed as well.
					for (int m = beginPropertyIndex - 1; m >= 0; m--) {
						if (lines.get(m).startsWith(BEGIN_COMMENT)) {
							commentIndex = m;
							break;
						}
						if (!lines.get(m).startsWith("# ")) {
							break;
						}
					}
					if (commentIndex >= 0) {
						beginPropertyIndex = commentIndex;
					}

					// Finally, remove all the lines of the property.
					for (int m = endPropertyIndex; m >= beginPropertyIndex; m--) {
						lines.remove(m);
					}
					// The scan goes on at the line that has shifted into the first removed position.
					j = beginPropertyIndex - 1;
				}
			}
		}
	}

}
