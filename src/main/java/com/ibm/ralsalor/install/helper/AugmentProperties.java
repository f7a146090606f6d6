package com.ibm.ralsalor.install.helper;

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
 * Class AugmentProperties
 * 
 * Adds properties to, or removes properties from, a properties file.
 *
 */
public class AugmentProperties {

	/**
	 * Written above each appended property and searched for when removing, so this text must match
	 * across installer versions.
	 */
	private static final String BEGIN_COMMENT = "# Added by the IBM Ralsalor installer.";

	public static void main(String[] args) {
		
		// The file is read and written in the same encoding, so characters outside windows-1252 do
		// not survive.
		final String ENCODING = "windows-1252";
		
		// Open the input/output file.
		String filename = args[0];
		File file = new File(filename);
		ArrayList<String> lines = new ArrayList<String>();

		// First read the existing content of the file.
		if (file.exists()){
			try {
				BufferedInputStream instream = new BufferedInputStream(new FileInputStream(file));
				BufferedReader in = new BufferedReader(new InputStreamReader(instream, ENCODING));
				try {
					String line;
					while ((line = in.readLine()) != null){
						lines.add(line);
					}
				} 
				finally {
					in.close();
					instream.close();
				}
			}
			catch (IOException e){
				e.printStackTrace();
				System.exit(1);
			}
		}
		// Now, deal with the options and with adding and setting properties...
		String mode = args[1];
		String[] properties = new String[args.length - 2];
		// Each property argument starts with one quoting character, a space or tab, which is
		// dropped; an empty argument here throws.
		for (int i=2; i<args.length; i++) properties[i-2] = args[i].substring(1);
		
		if (mode.equals("install")) {
			addApplicationProperties(file, properties, lines);
		} else {
			removeApplicationProperties(file, properties, lines);
		}

		// Write out the new file, overwriting the existing one.
		try {
			BufferedOutputStream outstream = new BufferedOutputStream(new FileOutputStream(file));
			Writer out = new OutputStreamWriter(outstream, ENCODING);
			try {
				for (String line: lines) {
					out.write(line);
					out.append('\n');
				}
			} 
			finally {
				out.close();
				outstream.close();
			}
		}
		catch (IOException e){
			e.printStackTrace();
			System.exit(2);
		}
		// Exit codes: 0 success, 1 read failure, 2 write failure.
		System.exit(0);
	}

	/**
	 * Sets the given properties in the lines, appending those not yet present.
	 * @param file
	 * @param properties
	 * @param lines
	 */
	private static void addApplicationProperties(File file,
			String[] properties, 
			ArrayList<String> lines) 
	{
		ArrayList<String> commentLines = new ArrayList<String> ();

		for (int i=0; i<properties.length; i++){
			String replacement = properties[i];
			
			// Empty arguments are skipped.
			if (replacement.equals("")) continue;

			// Comments are held and written only above the next property that gets appended, then
			// discarded.
			if (replacement.startsWith("# ")) {
				commentLines.add(replacement);
			}
			else {
				int j = replacement.indexOf('=');
				if (j >= 0) {
					// The name includes the '=', so "a.b=1" matches "a.b=..." but not "a.bc=...".
					String propertyName = replacement.substring(0, j + 1);

					boolean didIt = false;

					// Every matching line is replaced, not just the first.
					for (int l=0; l < lines.size(); l++){
						if (lines.get(l).startsWith(propertyName)){
							boolean endsInBackslash = lines.get(l).endsWith("\\");
							lines.set(l, replacement);
							// Now if it had a backslash, have to clean up all the remaining lines of this property
							int k = l;
							// Continuation lines are blanked rather than removed, so list indices
							// stay valid while the loop goes on.
							while (endsInBackslash && ++k < lines.size()) {
								endsInBackslash = lines.get(k).endsWith("\\");
								lines.set(k, "");
							}
							didIt = true;
						}
					}

					if (! didIt){
						if (! lines.isEmpty()) lines.add(""); // Add blank line if appending property to existing
						lines.add(BEGIN_COMMENT);
						for (String comment: commentLines) lines.add(comment);
						lines.add(replacement);
					}
					commentLines.clear();
				}
			}
		}
	}

	
	/**
	 * Removes the given properties from the lines.
	 * @param file
	 * @param properties
	 * @param lines
	 */
	private static void removeApplicationProperties(File file,
			String[] properties, 
			ArrayList<String> lines) 
	{
		for (int i=0; i<properties.length; i++){
			String propertyToRemove = properties[i];
			if (propertyToRemove.equals("")) continue;
			
			// Need to find any property starting with this name, even in a list style setting
			for (int j=0; j < lines.size(); j++){
				// The prefix has no '=', so "a.b" also removes "a.bc=..." lines.
				if (lines.get(j).startsWith(propertyToRemove)){
					int beginPropertyIndex = j;
					boolean endsInBackslash = lines.get(beginPropertyIndex).endsWith("\\");
					int l = j;
					while (endsInBackslash) {
						if (++l >= lines.size()) break;
						endsInBackslash = lines.get(l).endsWith("\\");
					}
					// Clamps for a continued value whose last line ends with a backslash at file
					// end.
					int endPropertyIndex = Math.min(l, lines.size() - 1);
					
					// We're also going to delete the begin comment line if found
					int commentIndex = -1;
					// The nearest marker above is taken only if nothing but comment lines lie
					// between it and the match.
					for (int l1 = beginPropertyIndex-1; l1 >= 0; l1--){
						if (lines.get(l1).startsWith(BEGIN_COMMENT)){
							commentIndex = l1;
							break;
						}
						if (!lines.get(l1).startsWith("# ")) break;
					}
					if (commentIndex >= 0) beginPropertyIndex = commentIndex;

					// Finally we get around to removing the lines
					for (int l1 = endPropertyIndex; l1 >= beginPropertyIndex; l1--){
						lines.remove(l1);
					}
					// The index is moved back, so the line that slides into the first removed slot is checked.
					j = beginPropertyIndex - 1;
				}
			}
		}
	}
	

}
