package com.ralsalor.builder.sourcemanager.handlers;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.ApplicationUpgradeHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the source handlers: each handles one file or folder, the destination, which lies at
 * path under the destination root; the source is the same path under the source root. Tokens
 * hold the values of names such as ${appName} and ${xcodeProjectName}. The build configuration
 * and the environment are null during a project upgrade.
 */
public abstract class AbstractClientSourceHandler implements ApplicationUpgradeHandler {

	protected static final RalsalorServerLogger logger = new RalsalorServerLogger(AbstractClientSourceHandler.class, RalsalorLogger.MessagesBundles.BUILDER);

	private File sourceFile;
	private File destinationFile;
	private String path;
	private Map<String, String> params;
	private Map<String, String> tokens;
	private BuildConfiguration buildConfiguration;
	private Environment environment;

	/**
	 * Must be called before shouldHandleSource or handleSource; until then every getter returns
	 * null.
	 */
	public void init(File sourceFile, File destinationFile, String path, Map<String, String> params, Map<String, String> tokens, BuildConfiguration buildConfiguration, Environment environment) {
		this.sourceFile = sourceFile;
		this.destinationFile = destinationFile;
		this.path = path;
		this.params = params;
		this.tokens = tokens;
		this.buildConfiguration = buildConfiguration;
		this.environment = environment;
	}

	/**
	 * Handles the folder in place: it is both source and destination, at an empty path.
	 */
	@Override
	public void init(File sourceDirectory, Map<String, String> tokens) throws UpgradeException {
		// With an empty path, getDestinationRootFolder returns the folder itself.
		init(sourceDirectory, sourceDirectory, "", new HashMap<String, String>(), tokens, null, null);
	}

	@Override
	public void doHandleSource(Map<String, String> handlerParametersAndHints) throws SourceHandlingException {
		// The same check-then-handle step SourceManager performs; the hints map is not used.
		if (shouldHandleSource()) {
			handleSource();
		}
	}

	@Override
	public abstract boolean shouldHandleSource() throws SourceHandlingException;

	@Override
	public abstract void handleSource() throws SourceHandlingException;

	public File getSourceFile() {
		return sourceFile;
	}

	public File getDestinationFile() {
		return destinationFile;
	}

	/**
	 * @return the folder the path is relative to: the destination without the path
	 */
	public File getDestinationRootFolder() {
		File root = destinationFile;
		// One parent step per non-empty segment, split on / or \. Example: destination
		// /w/apps/foo/iphone/native/Entitlements.plist with path iphone/native/Entitlements.plist
		// gives /w/apps/foo.
		for (String segment : path.split("[/\\\\]")) {
			if (segment.length() > 0) {
				root = root.getParentFile();
			}
		}
		return root;
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getTokens() {
		return tokens;
	}

	public BuildConfiguration getBuildConfiguration() {
		return buildConfiguration;
	}

	public Environment getEnvironment() {
		return environment;
	}
}
