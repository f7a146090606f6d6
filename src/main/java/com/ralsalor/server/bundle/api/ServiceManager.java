package com.ralsalor.server.bundle.api;

/**
 * The services of a project.
 */
public class ServiceManager {

	/**
	 * The state the services of a project share, kept in its ProjectLocal.
	 */
	public static class CommonState {
	}
}
