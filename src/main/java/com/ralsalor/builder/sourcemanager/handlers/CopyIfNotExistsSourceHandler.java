package com.ralsalor.builder.sourcemanager.handlers;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;

import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the source file or folder to the destination when the destination is missing, so
 * changes made there are kept.
 */
public class CopyIfNotExistsSourceHandler extends AbstractClientSourceHandler {

	/**
	 * True only when the destination is missing, so a destination that already exists is never
	 * overwritten.
	 */
	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return !getDestinationFile().exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		try {
			// A folder is copied with its whole content, a file on its own.
			if (getSourceFile().isDirectory()) {
				FileUtils.copyDirectory(getSourceFile(), getDestinationFile());
			} else {
				FileUtils.copyFile(getSourceFile(), getDestinationFile());
			}
		} catch (IOException e) {
			throw new SourceHandlingException("Cannot copy '" + getSourceFile() + "' to '" + getDestinationFile() + "'", e);
		}
	}
}
