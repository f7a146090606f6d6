/*
 * Immutable, serializable value of three strings; the constructor does no checking, so any of them
 * may be null.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/**
 * Identifies one environment of an application: the application name, the environment id and
 * the version.
 */
public class ApplicationEnvironmentId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String applicationName;
	private final String environment;
	private final String version;

	/**
	 * The listed names match the getters in constructor order, so bean and JMX mapping tools can
	 * rebuild an instance from its properties.
	 */
	@ConstructorProperties({"applicationName", "environment", "version"})
	public ApplicationEnvironmentId(String applicationName, String environment, String version) {
		this.applicationName = applicationName;
		this.environment = environment;
		this.version = version;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getVersion() {
		return version;
	}
}
