/*
 * Deletes a destination file whose size marks it for removal, and logs a warning when the file
 * exists with some other size. Two sizes are fixed for each of two known file names.
 * shouldHandleSource compares the file length against them, and handleSource deletes the file
 * quietly.
 */
package com.ralsalor.builder.sourcemanager.handlers.android;

import com.ralsalor.builder.Messages;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DeleteFileOrDirectoryTealeafSourceHandler extends
		AbstractClientSourceHandler {
	private static final RalsalorServerLogger logger = new RalsalorServerLogger(
			DeleteFileOrDirectoryTealeafSourceHandler.class,
			RalsalorLogger.MessagesBundles.BUILDER);

	public boolean shouldHandleSource() throws SourceHandlingException {
		File file = getDestinationFile();
		long expectedSize = 0;
		long alternateSize = 0;

		if (file.getName().equals("TLFConfigurableItems.properties")) {
			expectedSize = 3429L;
			alternateSize = 3479L;
		} else if (file.getName().equals("uicandroid.jar")) {
			expectedSize = 156114L;
			alternateSize = 178653L;
		}

		// A match is an existing file of the expected size, or any file whose length equals the
		// alternate size; the warning fires only for an existing file that matches neither.
		boolean shouldHandle = (file.exists() && file.length() == expectedSize)
				|| file.length() == alternateSize;
		boolean shouldWarn = file.exists() && file.length() != expectedSize
				&& file.length() != alternateSize;
		if (shouldWarn) {
			logger.warn("shouldHandleSource", Messages.logger.byoTealeaf,
					getDestinationFile().getName());
		}
		return shouldHandle;
	}

	public void handleSource() throws SourceHandlingException {
		FileUtils.deleteQuietly(getDestinationFile());
	}
}
