/*
 * Removes the destination file or directory when it exists. Deletion goes through deleteQuietly,
 * so a failure to delete raises no exception.
 */
package com.ralsalor.builder.sourcemanager.handlers;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;

import org.apache.commons.io.FileUtils;

public class DeleteFileOrDirectorySourceHandler extends AbstractClientSourceHandler {

	public boolean shouldHandleSource() throws SourceHandlingException {
		return getDestinationFile().exists();
	}

	public void handleSource() throws SourceHandlingException {
		FileUtils.deleteQuietly(getDestinationFile());
	}

}
