package com.ralsalor.builder.nativeapp;

import com.ralsalor.common.type.DeploymentData;
import com.ralsalor.common.type.Environment;

import java.io.File;

/**
 * Base of the builders of a native application: each fills the deployment data from the
 * application's native descriptor and sets the deployable file.
 */
public abstract class NativeApplicationBuilder {

	protected final File nativeApplicationFolder;
	/**
	 * Left null by this constructor; subclasses are responsible for setting it.
	 */
	protected File deployableFile;
	private final Environment environment;

	public NativeApplicationBuilder(Environment environment, File nativeApplicationFolder) {
		this.environment = environment;
		this.nativeApplicationFolder = nativeApplicationFolder;
	}

	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Fills deploymentData for this builder's environment.
	 */
	protected abstract void updateDeploymentData(DeploymentData deploymentData);
}
