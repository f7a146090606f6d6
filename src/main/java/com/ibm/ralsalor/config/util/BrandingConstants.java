/*
 * Fixed display strings for the server, its consoles, services, runtime and WAR files, most long
 * names paired with a ShortName variant, plus folder names grouped in a nested class.
 */
package com.ibm.ralsalor.config.util;

/**
 * Every field is a public static final String initialised with a literal, so each is a
 * compile-time constant that the compiler copies into the classes that use it; changing a value
 * takes effect there only after those classes are recompiled too.
 */
public class BrandingConstants {

		/**
		 * Fields come in pairs where a shorter form exists: the plain name is the full title and
		 * the ShortName field drops its leading words for repeated mentions.
		 */
		public static final String ServerProductName					= "IBM MobileFirst Platform Server";
		public static final String ServerProductShortName				= "MobileFirst Server";
		public static final String PlatformName							= "IBM MobileFirst Platform Foundation";
		public static final String PlatformShortName					= "IBM MobileFirst Platform";
		public static final String AppCenterProductName					= "IBM MobileFirst Platform Application Center";
		public static final String AppCenterProductShortName			= "Application Center";
		/**
		 * The WAR constants name deployable archive files rather than components, for text that
		 * refers to the file itself.
		 */
		public static final String AppCntrServicesWAR					= "Application Center Services WAR file";
		public static final String RuntimeComponent						= "MobileFirst runtime environment";
		public static final String RuntimeComponentShortName			= "MobileFirst runtime";
		public static final String RuntimeProjectWAR					= "MobileFirst Project WAR file";
		public static final String ProjectName							= "MobileFirst project";
		public static final String AdminServicesComponent				= "IBM MobileFirst Administration Services component";
		public static final String AdminServicesComponentShortName		= "MobileFirst Administration Services component";
		public static final String ServerAdminServices					= "IBM MobileFirst Platform Administration Services";
		public static final String ServerAdminServicesShortName			= "MobileFirst Administration Services";
		public static final String ServerAdminServicesWAR				= "MobileFirst Server Administration Services WAR file";
		public static final String ApplicationName						= "IBM MobileFirst application";
		public static final String ApplicationShortName					= "MobileFirst application";
		public static final String ProductWARName						= "IBM MobileFirst web application"; 
		public static final String ProductWARNameShortName				= "MobileFirst web application";
		public static final String OperationsConsole					= "IBM MobileFirst Platform Operations Console";
		public static final String OperationsConsoleShortName			= "MobileFirst Operations Console";
		public static final String OperationalAnalyticsServices			= "IBM MobileFirst Operational Analytics";
		public static final String OperationalAnalyticsServicesShortName= "MobileFirst Operational Analytics";
		public static final String OperationalAnalyticsServicesWAR		= "MobileFirst Operational Analytics Services WAR file";
		public static final String OperationalAnalyticsConsole			= "IBM MobileFirst Operational Analytics Console";
		public static final String OperationalAnalyticsConsoleShortName	= "MobileFirst Operational Analytics Console";
		public static final String DataProxy							= "IBM MobileFirst Data Proxy";
		public static final String DataProxyShortName					= "MobileFirst Data Proxy";
		public static final String DataProxyWAR							= "MobileFirst Server Administration Services WAR file";
		public static final String Studio								= "IBM MobileFirst Platform Studio";
		
		/**
		 * The single word that starts the short names, for text that needs only the brand word
		 * rather than a full component title.
		 */
		public static final String BrandPrefixShort						= "MobileFirst";
				
		/**
		 * Folder names kept apart from the display names; the Windows name contains spaces, while
		 * the Unix name starts with a dot and so is hidden in ordinary directory listings on
		 * Unix-like systems.
		 */
		public static class DirectoryConstants {
			public static final String SCTWindowsRootFolderName	= "IBM MobileFirst Platform Server Data";
			public static final String SCTUnixRootFolderName	= ".mobilefirst_platform_server";
			/**
			 * RootFolder uses underscores in place of spaces, so it can appear in paths without
			 * quoting.
			 */
			public static final String RootFolder				= "MobileFirst_Platform_Server";
		}
}
