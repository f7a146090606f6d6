/*
 * Marks the destination file executable for its owner, and is selected only when that file already
 * exists, so a missing file is skipped rather than created.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;

import java.io.File;

/**
 * Basic handler that marks the destination file as executable
 */
public class IOSSetBuildTimeExecutable extends AbstractClientSourceHandler{

	public boolean shouldHandleSource() throws SourceHandlingException{
		return getDestinationFile().exists();
	}
	
	public void handleSource() throws SourceHandlingException {
		File destinationFile = getDestinationFile();
		destinationFile.setExecutable(true);
	}
	
}
