package com.ibm.ralsalor.admin.textui;

import com.ibm.ralsalor.config.util.Util;

/**
 * The command line <code>wladm</code> tool.
 */
public class Wladm {

	/**
	 * Decodes a password given in a password file or a build file: a password encoded with
	 * {@link Util#unclear(String)} (<code>{xyzzy}...</code>) is decoded, any other is used as given.
	 * 
	 * @param password the password as given
	 * @param sourceFileName the name of the file that gave the password
	 * @return the plain password
	 */
	public static String openSesame(String password, String sourceFileName) {
		return Util.clear(password);
	}
}
