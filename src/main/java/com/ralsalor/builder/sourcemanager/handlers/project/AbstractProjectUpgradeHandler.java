package com.ralsalor.builder.sourcemanager.handlers.project;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.Map;

/**
 * Base of the handlers that upgrade the project as a whole; the destination is the project
 * folder.
 */
public abstract class AbstractProjectUpgradeHandler extends AbstractClientSourceHandler {

	/** The project folder. */
	protected File project;

	@Override
	public void init(File sourceFile, File destinationFile, String path, Map<String, String> params, Map<String, String> tokens, BuildConfiguration buildConfiguration, Environment environment) {
		super.init(sourceFile, destinationFile, path, params, tokens, buildConfiguration, environment);
		// Set after super.init, so project is always the destination passed in.
		project = destinationFile;
	}

	/**
	 * A project is upgraded when its folder exists.
	 */
	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// False for a missing path and for a plain file.
		return project.isDirectory();
	}

	/**
	 * Nothing to do for the project as a whole; subclasses add their steps.
	 */
	@Override
	public void handleSource() throws SourceHandlingException {
	}
}
