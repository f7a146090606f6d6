/*
 * Ties a set of MessageId fields to the bundle named below through the inherited
 * initializeMessages. Loading either Messages or its nested logger class runs init.
 */
package com.ralsalor.shared.common;

import com.ralsalor.common.i18n.MessageCatalog;
import com.ralsalor.common.i18n.MessageId;

public class Messages extends MessageCatalog {

	private static final String RESOURCE_BUNDLE_NAME = "com.ralsalor.shared.common.messages";

	static {
		init();
	}

	static int init() {
		return initializeMessages(RESOURCE_BUNDLE_NAME,
				Messages.class);
	}

	private Messages() {
	}
	
	public static class logger {
		
		public static MessageId IPScanResults;
		public static MessageId noActiveIPv4Found;
		public static MessageId ipChanged;
		public static MessageId unhandledIpState;

		public static MessageId hostnameproblem;

		public static MessageId jmxregisterfail;
		public static MessageId jmxregistersuccess;
		public static MessageId jmxunregisterfail;
		public static MessageId unsupportedserver;
		public static MessageId badobjectname;
		public static MessageId badjndilookup;
		
		public static MessageId wrong_project_local;
		
		public static MessageId downloading_remote_url;
		
		public static MessageId removeTempDirError;
		
		static {
			// Loading logger does not by itself load Messages. Calling Messages.init here first
			// runs the Messages static block, so initializeMessages runs twice when logger is used
			// first.
			Messages.init();
		}
		
	}
	
}
