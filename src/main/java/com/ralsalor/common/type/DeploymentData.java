package com.ralsalor.common.type;

import java.util.Properties;

/**
 * The deployment data of an application, kept as properties under the same keys as the
 * deployment.data file that the server reads.
 */
public class DeploymentData {

	/**
	 * These keys must match those the server reads from deployment.data.
	 */
	private static final String PROPERTY_APPLICATION_DESCRIPTION = "app.description";
	private static final String PROPERTY_APPLICATION_DISPLAY_NAME = "app.displayname";
	private static final String PROPERTY_APPLICATION_ENVIRONEMENT = "app.environment";
	private static final String PROPERTY_APPLICATION_ID = "app.id";
	private static final String PROPERTY_APPLICATION_VERSION = "app.version";
	private static final String PROPERTY_PLATFORM_VERSION = "platform.version";
	private static final String PROPERTY_SECURITY_TEST = "app.authentication.securitytest";
	private static final String PROPERTY_NATIVE_APP = "app.native";

	private final Properties properties = new Properties();

	public void setApplicationId(String id) {
		// Properties is a Hashtable, so a null value throws NullPointerException; only
		// setSecurityTest screens out null.
		properties.put(PROPERTY_APPLICATION_ID, id);
	}

	public void setDescription(String description) {
		properties.put(PROPERTY_APPLICATION_DESCRIPTION, description);
	}

	public void setDisplayName(String displayName) {
		properties.put(PROPERTY_APPLICATION_DISPLAY_NAME, displayName);
	}

	/**
	 * Only the environment id is stored.
	 */
	public void setEnvironment(Environment environment) {
		// A null environment throws here, before anything is stored.
		properties.put(PROPERTY_APPLICATION_ENVIRONEMENT, environment.getId());
	}

	public void setVersion(String version) {
		properties.put(PROPERTY_APPLICATION_VERSION, version);
	}

	public void setPlatformVersion(String platformVersion) {
		properties.put(PROPERTY_PLATFORM_VERSION, platformVersion);
	}

	/**
	 * A null security test (none in the descriptor) is ignored and keeps any earlier value.
	 */
	public void setSecurityTest(String securityTest) {
		if (securityTest != null) {
			properties.put(PROPERTY_SECURITY_TEST, securityTest);
		}
	}

	/**
	 * @param value true if the application is native, false if it is hybrid
	 */
	public void setNativeApp(boolean value) {
		// Stored as the text "true" or "false", since the file holds only strings.
		properties.put(PROPERTY_NATIVE_APP, String.valueOf(value));
	}
}
