/*
 * Exposes the Ant tooling's localized messages as public static MessageId fields, grouped into the
 * nested classes exception, logger and command. None of those fields is assigned in this code.
 * Each is left to MessageCatalog.initializeMessages, which gets the resource bundle name and this
 * class. The outer class and each nested class run that initialization from their own static
 * blocks, so it happens whichever class is touched first.
 */
package com.ralsalor.ant;

import com.ralsalor.common.i18n.MessageCatalog;
import com.ralsalor.common.i18n.MessageId;

public class Messages extends MessageCatalog {

	private static final String RESOURCE_BUNDLE_NAME = "com.ralsalor.ant.messages";
	 
	/**
	 * Returns whatever initializeMessages returns; every caller here ignores the value.
	 */
	static int init(){
		return initializeMessages(RESOURCE_BUNDLE_NAME,   Messages.class);
	
	}
	
	static {		
		init();
	}
	
	/**
	 * Private, so the catalog is only used through its static fields.
	 */
	private Messages(){
		
	}
	public static class exception {

		public static MessageId migrationNeeded;
		
		static {
			// In Java, loading a nested static class does not initialize its enclosing class, so
			// each nested class calls init itself; without this block, reading a field before
			// Messages is loaded would skip the setup.
			init();
		}
	}

	public static class logger {
		public static MessageId enironmentBuildSucceed;
		public static MessageId enironmentBuildFailed;
		public static MessageId oldApplicationVersion;

		public static MessageId deployVAPError;
		public static MessageId add_jndi_properties;
		public static MessageId migrationMissingSourceWarFile;
		public static MessageId migrationSourceWarFileNotFound;
		public static MessageId migrationFailed;
		public static MessageId migrationFailedUnpackingWar;

		public static MessageId migrationSameVersion;
		public static MessageId migrationCopyWarFileSuccess;
		public static MessageId migrationCopyWarFileFailed;
		public static MessageId migrationSuccess;

		public static MessageId migrationFromUnsupportedVersion;
		public static MessageId migrationBiggerVersion;
		
		public static MessageId newApplicationVersion;
	
		public static MessageId missingPlatformVersion;
		
		public static MessageId unableToDetermineRoles;
		
		public static MessageId unableToAddLoginConfig;
		
		public static MessageId unableToAddSecurityRoles;
		
		public static MessageId unableToCheckForUserAuth;
		
		public static MessageId upgradeAuthConfigAction;
		
		public static MessageId migrationFileNotRalsalorWar;
		
		public static MessageId jndiInjectionFailedUnpackingWar;
		
		public static MessageId jndiInjectionFileNotWar;
		
		public static MessageId jndiInjectionSuccess;
		
		public static MessageId jndiInjectionFailed;
		
		public static MessageId jndiInjectionMissingDestWarFile;
	
		public static MessageId jndiInjectionMissingSourceWarFile;
		
		public static MessageId jndiInjectionSourceWarFileNotFound;
		
		public static MessageId jndiInjectionPropertyFilesNotFound;
		
		public static MessageId jndiInjectionIllegalOption;

		public static MessageId migrationRemoveSwidtagFileFailed;

		public static MessageId ilmt_tag_file;

		public static MessageId adapterBuildFailed;
		
		static {
			init();
		}
	}
	public static class command {

		public static MessageId jndiInjectionPropertyFilesUsage;
		static {
			init();
		}
		
	}
}
