package com.ibm.ralsalor.config.ant.database;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * This class describes the available sql scripts to create or upgrade
 * the database schema. 
 */
public class DatabaseDescriptor {
	private String _kind;
	private String _currentVersion;
	private String _resourcePrefix;
	private String _createFilePrefix;
	/**
	 * Parallel to _upgradeScriptPrefixes: entry i is the version that the script at index i
	 * upgrades from. The order of addition is the order in which scripts are run.
	 */
	private Vector<String> _versions = new Vector<String> ();
	private Vector<String> _upgradeScriptPrefixes = new Vector<String> ();
	/**
	 * Maps a DBMS name to the oldest version that has upgrade scripts for it. A DBMS with no
	 * entry, such as sqlserver, gets only the create script.
	 */
	private Properties _initialVersions = new Properties();
	
	static final String RESOURCES_PREFIX = "com/ibm/ralsalor/config/ant/database/";

	// Some constants to simplify and homogenise code
	static final String Empty_Database = "Empty";
	static final String Version_Prior61 = "Prior61";
	static final String Version_Prior50 = "Prior50";
	static final String Version_60or61 = "60or61";
	static final String Version_Prior60 = "Prior60";
	static final String Version_42 = "4.2.0";
	static final String Version_50 = "5.0.0";
	static final String Version_505 = "5.0.5";
	static final String Version_506 = "5.0.6";
	static final String Version_60 = "6.0.0";
	static final String Version_61 = "6.1.0";
	static final String Version_62 = "6.2.0";
	static final String Version_63 = "6.3.0";
	static final String Version_70 = "7.0.0";
	static final String Version_71 = "7.1.0";
	static final String DERBY = "derby";
	static final String DB2 = "db2";
	static final String MYSQL = "mysql";
	static final String ORACLE = "oracle";
	static final String SQL_SERVER = "sqlserver";

	/**
	 * Make a database descriptor
	 * @param kind The kind of database: Ralsalor, RalsalorReports, ApplicationCenter, or RalsalorAdmin
	 * @return the database descriptor
	 */
	public static DatabaseDescriptor makeDescriptor(String kind) {
		if ("Ralsalor".equals(kind))
			return makeRalsalorDescriptor();
		if ("RalsalorReports".equals(kind))
			return makeRalsalorReportsDescriptor();
		if ("ApplicationCenter".equals(kind))
			return makeApplicationCenterDescriptor();
		if ("RalsalorAdmin".equals(kind))
			return makeRalsalorAdminDescriptor();
		throw new IllegalArgumentException();
	}

	/**
	 * @return the '^create-...' used to create the database. 
	 */
	public String getCreatePrefix () {
		return _createFilePrefix;
	}
	
	/**
	 * @return the '^upgrade-...' used to upgrade the database. 
	 */
	public Vector<String> getUpgradeScriptPrefixes () {
		return _upgradeScriptPrefixes;
	}
	
	/**
	 * @return the Ralsalor database versions that can be upgraded.
	 */
	public Vector<String> getVersions() {
		return _versions;
	}

	/**
	 * @param database the db management system: db2, derby, etc.
	 * @return the versions from which the upgrade scripts of this db management system start
	 */
	public List<String> getVersions(String database) {
		int startIndex = _versions.indexOf(_initialVersions.get(database));
		return startIndex >= 0 ? _versions.subList(startIndex, _versions.size()) : new Vector<String>();
	}

	/**
	 * @return the database kind: Ralsalor, RalsalorReports, ApplicationCenter, or RalsalorAdmin.
	 */
	public String getKind() {
		return _kind;
	}
	
	/**
	 * Get the list of resource files that must be unpacked for this database schema configuration.
	 * @param database the db management system: db2, derby, etc.
	 * @return the array of resource files
	 */
	public String[] getFilesToUnpack(String database) {
		Vector<String> result = new Vector<String>();
		// Add the create script
		result.add(_resourcePrefix + _createFilePrefix + database + ".sql");
		// Add the relevant upgrade scripts
		int startIndex = _versions.indexOf(_initialVersions.get(database));
		if ( startIndex >= 0 ) {
			for (int i=startIndex; i < _versions.size(); i++) {
				result.add(_resourcePrefix + _upgradeScriptPrefixes.elementAt(i) + database + ".sql");
			}
		}
		return result.toArray(new String[0]);
	}
	
	/**
	 * Get the upgrade script that starts from the given version
	 * @param tmpDir the directory containing the unpacked scripts
	 * @param version the version from which we upgrade
	 * @param dbs the schema access
	 * @return the file containing the upgrade script
	 */
	public File getUpgradeScript(File tmpDir, String version, DatabaseSchemaAccess dbs) {
		// An unknown version gives -1 here, and elementAt then throws. The current version is
		// never in _versions, so it throws too. A version before the DBMS's initial version gives
		// a script that was never unpacked. Check getVersions(database) before calling.
		int i = _versions.indexOf(version);
		return makeFile( tmpDir, dbs, _upgradeScriptPrefixes.elementAt(i) );
	}
	
	public String getCurrentVersion() {
		return _currentVersion;
	}
	
	/**
	 * The current version counts as known even though no upgrade script starts from it.
	 */
	public boolean isVersionKnown( String version ) {
		if (getCurrentVersion().equals(version))
			return true;
		if ( _versions.contains(version) )
			return true;
		return false;
	}
	
	private DatabaseDescriptor(String resourcePrefix, String createFilePrefix, String currentVersion, String kind) {
		_resourcePrefix = resourcePrefix;
		_createFilePrefix = createFilePrefix;
		_currentVersion = currentVersion;
		_kind = kind;
	}
	
	/**
	 * The name leaves out the resource path, so scripts must sit directly in tmpDir under their
	 * bare names.
	 */
	File makeFile( File tmpDir, DatabaseSchemaAccess dbs, String filePrefix ) {
		return new File(tmpDir, filePrefix + dbs.getDBMS() + ".sql" );
	}
	
	private static DatabaseDescriptor makeRalsalorDescriptor() {
		DatabaseDescriptor result = new DatabaseDescriptor(DatabaseDescriptor.RESOURCES_PREFIX, "create-ralsalor-", DatabaseDescriptor.Version_71, "Ralsalor" );

		// Each version must be added in upgrade order, because every script from the start index
		// to the end is run in turn.
		result.addUpgradeScript( Version_42, "upgrade-ralsalor-42-50-" );
		result.addUpgradeScript( Version_505, "upgrade-ralsalor-505-506-" );
		result.addUpgradeScript( Version_506, "upgrade-ralsalor-506-60-" );
		result.addUpgradeScript( Version_60, "upgrade-ralsalor-60-61-" );
		result.addUpgradeScript( Version_61, "upgrade-ralsalor-61-62-" );
		result.addUpgradeScript( Version_62, "upgrade-ralsalor-62-63-" );
		result.addUpgradeScript( Version_63, "upgrade-ralsalor-63-70-" );
		result.addUpgradeScript( Version_70, "upgrade-ralsalor-70-71-" );
		
		// derby and db2 start at 5.0.5, so the 42-50 script is never unpacked for them.
		result._initialVersions.put( DatabaseDescriptor.DERBY, DatabaseDescriptor.Version_505 );
		result._initialVersions.put( DatabaseDescriptor.DB2, DatabaseDescriptor.Version_505 );
		result._initialVersions.put( DatabaseDescriptor.MYSQL, DatabaseDescriptor.Version_42 );
		result._initialVersions.put( DatabaseDescriptor.ORACLE, DatabaseDescriptor.Version_42 );
		
		return result;
	}
	
	private static DatabaseDescriptor makeRalsalorReportsDescriptor() {
		DatabaseDescriptor result = new DatabaseDescriptor(DatabaseDescriptor.RESOURCES_PREFIX, "create-worklightreports-", DatabaseDescriptor.Version_71, "RalsalorReports" );

		result.addUpgradeScript( Version_42, "upgrade-worklightreports-42-50-" );
		result.addUpgradeScript( Version_50, "upgrade-worklightreports-50-505-" );
		result.addUpgradeScript( Version_506, "upgrade-worklightreports-506-60-" );
		result.addUpgradeScript( Version_60, "upgrade-worklightreports-60-61-" );
		result.addUpgradeScript( Version_61, "upgrade-worklightreports-61-62-" );
		result.addUpgradeScript( Version_62, "upgrade-worklightreports-62-63-" );
		result.addUpgradeScript( Version_63, "upgrade-worklightreports-63-70-" );
		result.addUpgradeScript( Version_70, "upgrade-worklightreports-70-71-" );

		result._initialVersions.put( DatabaseDescriptor.DERBY, DatabaseDescriptor.Version_50 );
		result._initialVersions.put( DatabaseDescriptor.DB2, DatabaseDescriptor.Version_50 );
		result._initialVersions.put( DatabaseDescriptor.MYSQL, DatabaseDescriptor.Version_42 );
		result._initialVersions.put( DatabaseDescriptor.ORACLE, DatabaseDescriptor.Version_42 );
		
		return result;
	}
	
	private static DatabaseDescriptor makeRalsalorAdminDescriptor() {
		DatabaseDescriptor result = new DatabaseDescriptor(DatabaseDescriptor.RESOURCES_PREFIX, "create-worklightadmin-", DatabaseDescriptor.Version_71, "RalsalorAdmin" );

		result.addUpgradeScript( Version_62, "upgrade-worklightadmin-62-63-" );
		result.addUpgradeScript( Version_63, "upgrade-worklightadmin-63-70-" );
		result.addUpgradeScript( Version_70, "upgrade-worklightadmin-70-71-" );
		
		result._initialVersions.put( DatabaseDescriptor.DERBY, DatabaseDescriptor.Version_62 );
		result._initialVersions.put( DatabaseDescriptor.DB2, DatabaseDescriptor.Version_62 );
		result._initialVersions.put( DatabaseDescriptor.MYSQL, DatabaseDescriptor.Version_62 );
		result._initialVersions.put( DatabaseDescriptor.ORACLE, DatabaseDescriptor.Version_62 );
		
		return result;
	}

	private static DatabaseDescriptor makeApplicationCenterDescriptor() {
		DatabaseDescriptor result = new DatabaseDescriptor(DatabaseDescriptor.RESOURCES_PREFIX, "create-appcenter-", DatabaseDescriptor.Version_71, "ApplicationCenter" );

		result.addUpgradeScript( Version_505, "upgrade-appcenter-505-506-" );
		result.addUpgradeScript( Version_506, "upgrade-appcenter-506-60-" );
		result.addUpgradeScript( Version_60, "upgrade-appcenter-60-61-" );
		result.addUpgradeScript( Version_61, "upgrade-appcenter-61-62-" );
		result.addUpgradeScript( Version_62, "upgrade-appcenter-62-63-" );
		result.addUpgradeScript( Version_63, "upgrade-appcenter-63-70-" );
		result.addUpgradeScript( Version_70, "upgrade-appcenter-70-71-" );
		
		result._initialVersions.put( DatabaseDescriptor.DERBY, DatabaseDescriptor.Version_505 );
		result._initialVersions.put( DatabaseDescriptor.DB2, DatabaseDescriptor.Version_505 );
		result._initialVersions.put( DatabaseDescriptor.MYSQL, DatabaseDescriptor.Version_505 );
		result._initialVersions.put( DatabaseDescriptor.ORACLE, DatabaseDescriptor.Version_505 );

		return result;
	}
	
	private void addUpgradeScript(String fromVersion, String filePrefix) {
		// The current version ends the chain, so it must never have an upgrade script of its own.
		if ( fromVersion.equals(_currentVersion) )
			throw new IllegalArgumentException("The added version should not be the current version");
		_versions.add(fromVersion);
		_upgradeScriptPrefixes.add(filePrefix);
	}

	/**
	 * Lists the available upgrade scripts.
	 * @param args the database kind and the version to upgrade from
	 */
	public static void main(String[] args) {
		// Both arguments are required; fewer than two throws before any message is printed.
		String kind = args[0];
		String fromVersion = args[1];
		DatabaseDescriptor descriptor = null;
		try {
			descriptor = makeDescriptor(kind);
		}
		catch(IllegalArgumentException ex) {
			System.out.println("Unknown database kind: " + kind);
			System.out.println("The supported values are Ralsalor and RalsalorAdmin");
			System.exit(1);
		}
		// Exit codes are 1 for an unknown kind, 2 for an unknown version and 3 for an already
		// current version.
		if (descriptor.getCurrentVersion().equals(fromVersion)) {
			System.out.println("The version is current");
			System.exit(3);
		}	
		int startScript = descriptor._versions.indexOf(fromVersion);
		if (startScript == -1) {
			System.out.println("Unknown version: " + fromVersion);
			System.out.println("The supported versions are: ");
			for ( Iterator<String> iterator = descriptor._versions.iterator() ; iterator.hasNext() ; ) {
				String v = iterator.next();
				System.out.println(v);
			}
			System.exit(2);
		}
		for (int i=startScript; i < descriptor._versions.size(); i++) {
			// Always lists the db2 variant of each script, whatever DBMS is used.
			String upgradeScript = descriptor._upgradeScriptPrefixes.elementAt(i) + "db2.sql";
			System.out.println(upgradeScript);
		}
	}
}
