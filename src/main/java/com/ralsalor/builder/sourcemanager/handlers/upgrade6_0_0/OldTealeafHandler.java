/*
 * Stops the upgrade when its destination file exists: shouldHandleSource checks for the file, and
 * handleSource logs an error and then throws UpgradeNotSupportedException with a fixed message.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeNotSupportedException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

/**
 * Old tealeaf upgrade - abort if old tealeaf version exist
 *
 */
public class OldTealeafHandler extends AbstractApplicationUpgradeHandler {

	private static final RalsalorServerLogger logger = new RalsalorServerLogger(OldTealeafHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// Only an existing path triggers the abort; if it is absent, this handler lets the upgrade
		// go on.
		return getDestinationFile().exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		logger.error("handleSource", "logger.oldTealeafInUse");
		throw new UpgradeNotSupportedException("Detected Tealeaf CX Mobile libraries. Upgrade is not supported."); //$NON-NLS-1$
	}

}
