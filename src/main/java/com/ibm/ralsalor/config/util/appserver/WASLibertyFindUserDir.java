package com.ibm.ralsalor.config.util.appserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * In a Liberty environment, we need to find out where the user directory is.
 * This class reads the {@code WLP_USER_DIR} setting from the given file.
 */
public class WASLibertyFindUserDir {

	/**
	 * Returns the trimmed text after the first line that starts with WLP_USER_DIR=, or null if no
	 * line does. Indented lines do not match, and surrounding quotes are kept.
	 */
	public static String findUserDir(File file) {

		String encoding = "windows-1252"; //$NON-NLS-1$
		ArrayList<String> lines = new ArrayList<String>();
		{
			
			try {
			BufferedInputStream instream = new BufferedInputStream(new FileInputStream (file)) ;
			BufferedReader in = new BufferedReader(new InputStreamReader(instream, encoding)) ;

			try {
				for (;;) {
					String line = in.readLine() ;
					if (line == null) {
						break ;
					}
					lines.add(line);
				}
			} finally {
				in.close() ;
				instream.close() ;
			}
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure, a missing file included, is rethrown unchecked with the
				// IOException as cause rather than returning null.
				throw new RuntimeException(e);
			}
		}
		
		String wlpUserDir = null;

		String prefix = "WLP_USER_DIR=";
		for(String line : lines )
		{
			if(line.startsWith(prefix))
			{
				wlpUserDir =line.substring(prefix.length()).trim();
				break;
			}
		}
		
		return wlpUserDir;
	}

}
