package com.ralsalor.common.log;

/**
 * Definitions shared by the Ralsalor loggers.
 */
public final class RalsalorLogger {

	/**
	 * The message bundles a logger can take its messages from.
	 */
	public enum MessagesBundles {
		/**
		 * Each value is a resource bundle base name; changing it changes where that logger's
		 * messages are looked up.
		 */
		BUILDER("com.ralsalor.builder.messages"),
		BUILD_TOOLS_ANT("com.ralsalor.ant.messages"),
		BUILD_TOOLS_SERVER_BUNDLE("com.ralsalor.server.bundle.project.messages"),
		CORE("com.ralsalor.core.auth.messages"),
		EXTENSION_API("com.ralsalor.common.js.util.messages"),
		SHARED_COMMON("com.ralsalor.shared.common.messages");

		private final String bundleName;

		private MessagesBundles(String bundleName) {
			this.bundleName = bundleName;
		}

		/**
		 * @return the resource bundle name, e.g. "com.ralsalor.builder.messages"
		 */
		public String getBundleName() {
			return bundleName;
		}
	}

	/**
	 * No instances; the class only holds shared definitions.
	 */
	private RalsalorLogger() {
	}
}
