/*
 * Emits one info-level entry, keyed by logger.jQueryVersionUpgraded in the BUILDER bundle, on
 * every run; shouldHandleSource always returns true and handleSource changes no project files.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.AbstractProjectUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

/**
 * This handler logs a message informing the user about the jQuery library version upgrade
 */
public class JQueryUpgradeMessageHandler extends AbstractProjectUpgradeHandler {

	private static final String LOGGER_J_QUERY_VERSION_UPGRADED = "logger.jQueryVersionUpgraded";
	protected static final RalsalorServerLogger logger = new RalsalorServerLogger(JQueryUpgradeMessageHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return true;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		// The method name goes first, as in the other logger calls in these handlers.
		logger.info("handleSource", LOGGER_J_QUERY_VERSION_UPGRADED);
	}
}
