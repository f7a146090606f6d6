package com.ralsalor.server.bundle.project;

import com.ralsalor.common.i18n.MessageCatalog;
import com.ralsalor.common.i18n.MessageId;

/**
 * The messages of the project's servlet listener, from the bundle named below; the WAR builder
 * copies this class and the bundle into each project WAR.
 */
public class Messages extends MessageCatalog {

	/**
	 * Must name the bundle that is copied into the WAR together with this class.
	 */
	private static final String RESOURCE_BUNDLE_NAME = "com.ralsalor.server.bundle.project.messages";

	static {
		init();
	}

	static int init() {
		return initializeMessages(RESOURCE_BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	public static class logger {

		public static MessageId propertiesReadFailed;
		public static MessageId resourceReadFailed;
		public static MessageId projectStopped;
		public static MessageId projectStartFailed;
		public static MessageId projectStarted;
		public static MessageId homeFolder;
		public static MessageId nonWritableFolder;

		static {
			// Calling Messages.init first initializes Messages, whose static block already runs
			// init, so touching logger first runs init twice.
			Messages.init();
		}
	}
}
