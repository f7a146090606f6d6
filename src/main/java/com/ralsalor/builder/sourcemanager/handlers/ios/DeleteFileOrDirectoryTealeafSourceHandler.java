package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.ios.analytics.XcodeTealeafUnInstallerSourceHandler;

import org.apache.commons.io.FileUtils;

/**
 * Deletes a file or directory
 */
public class DeleteFileOrDirectoryTealeafSourceHandler extends AbstractClientSourceHandler {

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// Use the same logic of the Tealeaf uninstaller to decide if this deletion
		// must happen as well.
		XcodeTealeafUnInstallerSourceHandler xcodeTealeafUnInstallerSourceHandler = new XcodeTealeafUnInstallerSourceHandler();
		// The uninstaller is given the same source, destination, tokens and configuration, so both
		// handlers reach the same decision for the same project.
		xcodeTealeafUnInstallerSourceHandler.init(getSourceFile(), getDestinationFile(), getPath(), getParams(), getTokens(), getBuildConfiguration(), getEnvironment());
		return xcodeTealeafUnInstallerSourceHandler.shouldHandleSource();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		// Deletion is quiet: a missing destination or a failure to delete does not raise an
		// exception.
		FileUtils.deleteQuietly(getDestinationFile());
	}

}
