package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all parameters that are required for Tomcat configuration.
 * The data is stored mainly as String, since all data come from ANT and require to be transformed;
 * before.
 */

public class TomcatParameters extends AppServerParameters {

	/**
	 * Tomcat install directory as a plain string. It is not checked here and starts out null.
	 */
	private String installDir;

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}
	
	
}
