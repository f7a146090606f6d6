package com.ralsalor.builder.sourcemanager;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeNotSupportedException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.ApplicationUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a set of source handlers over a folder. Each handler handles the file or folder at its
 * path under the destination root (its source is the same path under the source root): it is
 * created, initialized, and handles the source if it says it should. A handler that fails is
 * logged and the next one runs; an UpgradeNotSupportedException stops the run.
 */
public class SourceManager {

	private static final RalsalorServerLogger logger = new RalsalorServerLogger(SourceManager.class, RalsalorLogger.MessagesBundles.BUILDER);

	/**
	 * A handler class and the path of what it handles, relative to the roots; the tokens in the
	 * path, such as ${appName}, are replaced by their values.
	 */
	public static class HandlerEntry {
		final String path;
		final Class<? extends ApplicationUpgradeHandler> handlerClass;

		public HandlerEntry(String path, Class<? extends ApplicationUpgradeHandler> handlerClass) {
			this.path = path;
			this.handlerClass = handlerClass;
		}
	}

	/**
	 * @return the tokens of the paths under an application (or shell) folder: ${appName} and
	 *         ${xcodeProjectName} are the folder's name
	 */
	static Map<String, String> tokens(File app) {
		// Both tokens take the same value: for apps/foo each maps to foo.
		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("${appName}", app.getName());
		tokens.put("${xcodeProjectName}", app.getName());
		return tokens;
	}

	/**
	 * @param buildConfiguration the configuration of the application being built, null for an
	 *            upgrade
	 * @param environment the environment being built, null for an upgrade
	 * @throws UpgradeNotSupportedException if a handler finds that the project can't be upgraded
	 */
	public void run(File sourceRoot, File destinationRoot, List<HandlerEntry> entries, Map<String, String> tokens, BuildConfiguration buildConfiguration, Environment environment) throws SourceHandlingException {
		for (HandlerEntry entry : entries) {
			String path = entry.path;
			// Plain text replacement, not a regex; a token with no value stays in the path as
			// written.
			for (Map.Entry<String, String> token : tokens.entrySet()) {
				path = path.replace(token.getKey(), token.getValue());
			}
			File destination = new File(destinationRoot, path);
			try {
				// Each entry gets a new handler, so no state carries over between entries, even of
				// the same class; the class needs an accessible no-argument constructor.
				ApplicationUpgradeHandler handler = entry.handlerClass.newInstance();
				// Client handlers get separate source and destination files and a new, empty
				// params map; other handlers see only the destination.
				if (handler instanceof AbstractClientSourceHandler) {
					((AbstractClientSourceHandler) handler).init(new File(sourceRoot, path), destination, path, new HashMap<String, String>(), tokens, buildConfiguration, environment);
				} else {
					handler.init(destination, tokens);
				}
				if (handler.shouldHandleSource()) {
					handler.handleSource();
				}
			} catch (UpgradeNotSupportedException e) {
				throw e;
			} catch (SourceHandlingException e) {
				logger.error(e, "run", "logger.sourceHandlingFailed", entry.handlerClass.getSimpleName(), destination, e.getMessage());
			} catch (InstantiationException e) {
				// A handler class that can't be instantiated stops the run.
				throw new SourceHandlingException("Cannot create the handler " + entry.handlerClass.getName(), e);
			} catch (IllegalAccessException e) {
				throw new SourceHandlingException("Cannot create the handler " + entry.handlerClass.getName(), e);
			}
		}
	}
}
