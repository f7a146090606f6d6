/*
 * Defines the password roles used by the Ant tasks, plus a fixed mask string for showing a
 * password. Each role pairs the JVM property key that can supply the password with a prompt
 * pattern. Roles come in groups of four, one each for the Ralsalor, reports, Application Center
 * and administration databases. Several groups share one pattern through a private constant. Only
 * immutable constants live here, so the roles can be shared freely.
 */
package com.ibm.ralsalor.config.ant;

public class AntTaskConstants {
	
	// Shown in place of a password.
	public static final String PASSWORD_ELIDED = "************"; //$NON-NLS-1$
	
	/**
	 * A password: the JVM property that passes it to the Ant task without prompting,
	 * and the prompt format used otherwise.
	 */
	public static class PasswordRole {
		/**
		 * Keys are not unique across roles: the superuser and administrator roles for one database
		 * share a key, and so do the NewSYSTEM and SYSTEM roles.
		 */
		public final String jvmPropertyName;
		/**
		 * Pattern with numbered {n} placeholders; under java.text.MessageFormat rules a doubled
		 * apostrophe prints one apostrophe, so ''{0}'' shows the first argument in single quotes.
		 */
		public final String promptFMT;
		/**
		 * Package-private, so only classes in this package can create roles; both fields are final
		 * and set only here.
		 */
		PasswordRole(String jvmPropertyName, String promptFMT) {
			this.jvmPropertyName = jvmPropertyName;
			this.promptFMT = promptFMT;
		}
	}
	

	/**
	 * Example: with arguments ("dbuser", "WRKLGHT") this prompt reads "Enter the password for
	 * 'dbuser' to access the Ralsalor database 'WRKLGHT':". Keys follow
	 * <prefix>-database.<account>.password, and the reports database uses the worklightreports
	 * prefix.
	 */
	public static final PasswordRole Ralsalor_Database_UserPassword = new PasswordRole("ralsalor-database.user.password", //$NON-NLS-1$
			"Enter the password for ''{0}'' to access the Ralsalor database ''{1}'':"); //$NON-NLS-1$
	public static final PasswordRole RalsalorReports_Database_UserPassword = new PasswordRole("worklightreports-database.user.password", //$NON-NLS-1$
			"Enter the password for ''{0}'' to access the Ralsalor reports database ''{1}'':"); //$NON-NLS-1$
	public static final PasswordRole AppCenter_Database_UserPassword = new PasswordRole("appcenter-database.user.password", //$NON-NLS-1$ 
			"Enter the password for ''{0}'' to access the Application Center database ''{1}'':"); //$NON-NLS-1$
	public static final PasswordRole WLAdmin_Database_UserPassword = new PasswordRole("wladmin-database.user.password", //$NON-NLS-1$ 
			"Enter the password for ''{0}'' to access the Ralsalor Administration database ''{1}'':"); //$NON-NLS-1$

	/**
	 * Placeholder {1} appears twice, so one argument fills both the account label and the server
	 * label; {0} is the account name and {2} the server location.
	 */
	private static final String Database_SuperuserPassword_promptFMT = "Enter the password of the {1} superuser account (''{0}'') on the {1} database server at {2}:"; //$NON-NLS-1$
	/**
	 * Uses the same key as Ralsalor_Database_AdministratorPassword, so the two roles differ only
	 * in the prompt they carry.
	 */
	public static final PasswordRole Ralsalor_Database_SuperuserPassword = new PasswordRole("ralsalor-database.admin.password", //$NON-NLS-1$ 
			Database_SuperuserPassword_promptFMT);
	public static final PasswordRole RalsalorReports_Database_SuperuserPassword = new PasswordRole("worklightreports-database.admin.password", //$NON-NLS-1$ 
			Database_SuperuserPassword_promptFMT);
	public static final PasswordRole AppCenter_Database_SuperuserPassword = new PasswordRole("appcenter-database.admin.password", //$NON-NLS-1$ 
			Database_SuperuserPassword_promptFMT);
	public static final PasswordRole WLAdmin_Database_SuperuserPassword = new PasswordRole("wladmin-database.admin.password", //$NON-NLS-1$ 
			Database_SuperuserPassword_promptFMT);
	
	/**
	 * Takes the account name and then the server; unlike the superuser pattern, it repeats no
	 * argument.
	 */
	private static final String Database_AdministratorPassword_promptFMT = "Enter the password of the database administrator account ''{0}'' on the database server {1}:"; //$NON-NLS-1$
	/**
	 * Each administrator role reuses the admin.password key of the superuser role for the same
	 * database, so a single property value serves whichever of the two a caller picks.
	 */
	public static final PasswordRole Ralsalor_Database_AdministratorPassword = new PasswordRole("ralsalor-database.admin.password", //$NON-NLS-1$ 
			Database_AdministratorPassword_promptFMT);
	public static final PasswordRole RalsalorReports_Database_AdministratorPassword = new PasswordRole("worklightreports-database.admin.password", //$NON-NLS-1$ 
			Database_AdministratorPassword_promptFMT);
	public static final PasswordRole AppCenter_Database_AdministratorPassword = new PasswordRole("appcenter-database.admin.password", //$NON-NLS-1$ 
			Database_AdministratorPassword_promptFMT);
	public static final PasswordRole WLAdmin_Database_AdministratorPassword = new PasswordRole("wladmin-database.admin.password", //$NON-NLS-1$ 
			Database_AdministratorPassword_promptFMT);

	/**
	 * Its text matches Database_NewSYSTEMPassword_promptFMT; the two groups differ only in their
	 * keys, SYS here and SYSTEM there.
	 */
	private static final String Database_NewSYSPassword_promptFMT = "Enter the password for the user {0} in the database at URL ''{1}'':"; //$NON-NLS-1$
	public static final PasswordRole Ralsalor_Database_NewSYSPassword = new PasswordRole("ralsalor-database.SYS.password", //$NON-NLS-1$ 
			Database_NewSYSPassword_promptFMT);
	public static final PasswordRole RalsalorReports_Database_NewSYSPassword = new PasswordRole("worklightreports-database.SYS.password", //$NON-NLS-1$ 
			Database_NewSYSPassword_promptFMT);
	public static final PasswordRole AppCenter_Database_NewSYSPassword = new PasswordRole("appcenter-database.SYS.password", //$NON-NLS-1$ 
			Database_NewSYSPassword_promptFMT);
	public static final PasswordRole WLAdmin_Database_NewSYSPassword = new PasswordRole("wladmin-database.SYS.password", //$NON-NLS-1$ 
			Database_NewSYSPassword_promptFMT);

	/**
	 * The SYSTEMPassword group below uses these same SYSTEM keys, but its prompt says "of" instead
	 * of "for".
	 */
	private static final String Database_NewSYSTEMPassword_promptFMT = "Enter the password for the user {0} in the database at URL ''{1}'':"; //$NON-NLS-1$
	public static final PasswordRole Ralsalor_Database_NewSYSTEMPassword = new PasswordRole("ralsalor-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_NewSYSTEMPassword_promptFMT);
	public static final PasswordRole RalsalorReports_Database_NewSYSTEMPassword = new PasswordRole("worklightreports-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_NewSYSTEMPassword_promptFMT);
	public static final PasswordRole AppCenter_Database_NewSYSTEMPassword = new PasswordRole("appcenter-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_NewSYSTEMPassword_promptFMT);
	public static final PasswordRole WLAdmin_Database_NewSYSTEMPassword = new PasswordRole("wladmin-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_NewSYSTEMPassword_promptFMT);

	/**
	 * Takes the user name, then the database URL.
	 */
	private static final String Database_SYSTEMPassword_promptFMT = "Enter the password of the user {0} in the database at URL ''{1}'':"; //$NON-NLS-1$
	public static final PasswordRole Ralsalor_Database_SYSTEMPassword = new PasswordRole("ralsalor-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_SYSTEMPassword_promptFMT);
	public static final PasswordRole RalsalorReports_Database_SYSTEMPassword = new PasswordRole("worklightreports-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_SYSTEMPassword_promptFMT);
	public static final PasswordRole AppCenter_Database_SYSTEMPassword = new PasswordRole("appcenter-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_SYSTEMPassword_promptFMT);
	public static final PasswordRole WLAdmin_Database_SYSTEMPassword = new PasswordRole("wladmin-database.SYSTEM.password", //$NON-NLS-1$ 
			Database_SYSTEMPassword_promptFMT);
	
	/**
	 * Takes two arguments: the administrator name and the installation location.
	 */
	public static final PasswordRole WAS_AdministratorPassword = new PasswordRole("was.admin.password", //$NON-NLS-1$
			"Enter the password of the WAS administrator ''{0}'' (for WAS installed at {1}):"); //$NON-NLS-1$
	
	/**
	 * The pattern has no placeholders, so it needs no arguments.
	 */
	public static final PasswordRole WASLibertyAESKey = new PasswordRole("ralsalor.liberty.aes.key", //$NON-NLS-1$ 
			"Enter the Liberty server's AES key for encoding passwords"); //$NON-NLS-1$
	
	/**
	 * One argument: the Cloudant user name.
	 */
	public static final PasswordRole CloudantDBPasword = new PasswordRole("cloudant.user.password", //$NON-NLS-1$ 
			"Enter the Cloudant password for user {0}"); //$NON-NLS-1$
	
	/**
	 * Both literals on this line are string constants, so each has its own marker.
	 */
	public static final PasswordRole AnalyticsPassword = new PasswordRole("wl.analytics.password", "Enter the password of {0} user"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Nothing here needs an instance, so every member is reached statically.
	 */
	private AntTaskConstants() {
		// prevent instantiation.
	}

}
