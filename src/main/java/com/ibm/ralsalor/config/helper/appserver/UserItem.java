/*
 * Collects admin user names and their passwords in first-added order, and can be switched off so
 * that further additions are only warned about.
 */
package com.ibm.ralsalor.config.helper.appserver;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A repeatable item to specify an admin user entry in TomcatProperties.
 * 
 */
public class UserItem implements Item {

	public static class UserItemException extends Exception {
		private static final long serialVersionUID = 1L;
		public UserItemException(String m) {
			super(m);
		}
	}
	
	/**
	 * Maps each name to its password; keys keep their first insertion order.
	 */
	private LinkedHashMap<String, String> users = new LinkedHashMap<String, String>();
	private boolean enabled = true;

	
	/**
	 * Warns once for each user already held and then empties the map, so a disabled item reports
	 * no users.
	 */
	public void disable() {
		enabled = false;
		for (String user : getUsers()) {
			System.out
					.println(MessageFormat
							.format("WARNING: you cannot add the ''{0}'' user for this application server configuration. The feature is disabled.",
									user));
		}
		users.clear();
	}

	public void addUser(String name, String password) throws UserItemException {
		if (!enabled) {
			System.out
					.println(MessageFormat
							.format("WARNING: you cannot add the ''{0}'' user for this application server configuration. The feature is disabled.",
									name));
			return;
		}
		// Re-adding a name with the same password does nothing, while "admin"/"b" after
		// "admin"/"a" throws.
		String previousPassword = users.get(name);
		if (previousPassword != null && !previousPassword.equals(password)) {
			throw new UserItemException(MessageFormat
					.format("User {0} is declared several times with different passwords.",
							name));
		}
		if (!users.containsKey(name)) {
			users.put(name, password);
		}
	}

	/**
	 * Returns the map's live key view, so later additions or disable() show through it.
	 */
	public Set<String> getUsers() {
		return users.keySet();
	}

	public String getPassword(String user) {
		return users.get(user);
	}

}
