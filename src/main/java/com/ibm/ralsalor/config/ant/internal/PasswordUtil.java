package com.ibm.ralsalor.config.ant.internal;

import com.ibm.ralsalor.config.util.Util;

/**
 * Fetches the passwords of the Ant tasks.
 */
public class PasswordUtil extends com.ibm.ralsalor.config.util.PasswordUtil {

	private PasswordUtil() {
	}

	/**
	 * Returns the password: the attribute value when given, else the value of the JVM property,
	 * else what the user enters at the prompt on the console or, without a console, in a dialog.
	 * Attribute and property values may be encoded ({@link Util#clear(String)}).
	 * @param encoded the attribute value, or null
	 * @param jvmPropertyName the JVM property that supplies the password without prompting
	 * @param prompt the question shown to the user
	 * @return the password, or null when none was given and none could be asked for
	 */
	public static char[] getPassword(String encoded, String jvmPropertyName, String prompt) {
		// Only null falls through to the JVM property. An attribute given as "" still wins.
		if (encoded == null)
			encoded = System.getProperty(jvmPropertyName);
		if (encoded != null)
			return Util.clear(encoded).toCharArray();
		// Reached only when neither the attribute nor the property is set. A null from the console
		// prompt falls back to the dialog.
		char[] password = getPasswordViaTerminal(prompt);
		if (password == null)
			password = getPasswordViaSwing(prompt);
		return password;
	}
}
