package com.ralsalor.server.bundle.api;

import com.ralsalor.server.util.ProjectLocal;

/**
 * The configuration properties of a running project.
 */
public abstract class RalsalorConfiguration {

	/**
	 * @return the configuration of the project bound to the current thread, or null when none is
	 *         bound
	 */
	public static RalsalorConfiguration getInstance() {
		// Null when no project is bound to this thread, so callers must check before asking for a
		// property.
		return ProjectLocal.getRalsalorConfigS();
	}

	/**
	 * @return the value of the property, or null when it is not set
	 */
	public abstract String getStringProperty(String name);
}
