package com.ibm.ralsalor.config.ant;

/**
 * Database "kinds".
 */
public class DatabaseKinds {
	public static final String Ralsalor = "Ralsalor"; //$NON-NLS-1$
	public static final String RalsalorReports = "RalsalorReports"; //$NON-NLS-1$
	public static final String ApplicationCenter = "ApplicationCenter"; //$NON-NLS-1$
	public static final String RalsalorAdmin = "RalsalorAdmin"; //$NON-NLS-1$
	
	public static final String DefaultOracleDatabase = "ORCL"; //$NON-NLS-1$
	/**
	 * @return the default database name for s given dbkind.
	 * @throws AssertionError if {@code kind} is not one of the values above.
	 */
	public static final String getDefaultDatabaseName(String kind) throws AssertionError {
		// The kind must be non-null and match case exactly. A null kind throws
		// NullPointerException rather than AssertionError.
		if (kind.equals(Ralsalor))
			return "WRKLGHT"; //$NON-NLS-1$
		else if (kind.equals(RalsalorReports))
			return "WLREPORT"; //$NON-NLS-1$
		else if (kind.equals(ApplicationCenter))
			return "APPCNTR"; //$NON-NLS-1$
		else if (kind.equals(RalsalorAdmin))
			return "WLADMIN"; //$NON-NLS-1$
		else
			throw new AssertionError("invalid kind"); //$NON-NLS-1$
	}

	/**
	 * @return the default Derby schema name for a given database kind
	 */
	public static String getDefaultDerbySchema(String kind) {
		// Ralsalor and RalsalorReports share a schema, so they need distinct databases. Unlike
		// getDefaultDatabaseName, an unknown kind gets no error here.
		if (kind.equals(Ralsalor) || kind.equals(RalsalorReports))
			return "RALSALOR"; //$NON-NLS-1$
		else if (kind.equals(RalsalorAdmin))
			return "WLADMINISTRATOR"; //$NON-NLS-1$
		else
			// Any other kind is treated as Application Center.
			return "APPCENTER";  //$NON-NLS-1$
	}

	/**
	 * @return the password role of the password of the database.
	 */
	public static AntTaskConstants.PasswordRole getPasswordRole(String kind) {
		// Returns null for an unknown kind, so callers must check the result before using the
		// role.
		return kind.equals(Ralsalor) ? AntTaskConstants.Ralsalor_Database_UserPassword : kind
				.equals(RalsalorReports) ? AntTaskConstants.RalsalorReports_Database_UserPassword : kind
				.equals(ApplicationCenter) ? AntTaskConstants.AppCenter_Database_UserPassword : kind
				.equals(RalsalorAdmin) ? AntTaskConstants.WLAdmin_Database_UserPassword : null;
	}

}
