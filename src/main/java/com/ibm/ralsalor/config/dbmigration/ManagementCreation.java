/*
 * Creates the management tables in the target database. doImpl opens a JDBC connection to the
 * target and checks the five listed tables in the checked schema. If none exist, it runs a
 * creation script chosen by database type. The connection is closed before any exception leaves
 * doImpl. A report that a table already exists is swallowed, so doImpl returns normally in that
 * case.
 */
package com.ibm.ralsalor.config.dbmigration;

import com.ibm.ralsalor.config.dbmigration.exceptions.MigrationException;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ManagementCreation {

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.ralsalor.config.dbmigration.impl.messages", Locale.getDefault());

	private Config config = null;
	private Connection targetConnection;
	
	private static final List<String> MANAGEMENT_TABLES = Arrays.asList( 
		"ADAPTERS",
		"APPLICATIONS",
		"APPLICATIONS_ENVIRONMENTS",
		"APP_VERSION_ACCESS_DATA",
		"PROJECT"
	);

	public ManagementCreation(Config config) {
		this.config = config;
		this.targetConnection = null;
	}

	public void doImpl() throws MigrationException {
		MigrationException exception = null;
		// This runs outside the try, so a connection failure propagates at once and there is no
		// connection to close.
		connectJDBCDatabases();
		try {
			checkManagementTables();
			createTables();
		}
		catch( MigrationException e ) {
			// The caught exception is stored and, once the connection has been closed, rethrown
			// unless it only reports existing tables: a later run (e.g. for another project)
			// finds them and goes on with the migration.
			exception = e;
		}
		closeTargetConnection();
		if( exception != null && exception.getExitCode() != ExitCode.MANAGEMENT_CREATION_TASK_EXISTINGTABLE ) {
			throw exception;
		}
	}

	private void closeTargetConnection() {
		if( targetConnection != null ) {
			try {
				targetConnection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void connectJDBCDatabases() throws MigrationException {
		//Connect to the target database
		targetConnection = MigrationUtils.createJDBCConnection(config, DBConfigType.TARGET);
	}

	/**
	 * Stops at the first table found and throws the EXISTINGTABLE code, which doImpl treats as a
	 * normal outcome. Only SQL errors from the lookup become ExitCode.ERROR.
	 */
	private void checkManagementTables() throws MigrationException {
		DatabaseConfig tc = config.getTargetConfig();
		for (String tableName : MANAGEMENT_TABLES) {
			try {
				boolean res = DatabaseUtil.hasTable(tc.getConnectionURL(), targetConnection, tc.getCheckedSchema(), tableName);
				if (res) {
					throw new MigrationException(ExitCode.MANAGEMENT_CREATION_TASK_EXISTINGTABLE,
							"ralsalor.management.config.dbmigration.managementTableAlreadyExists", tableName);
				}
			} catch (SQLException e1) {
				throw new MigrationException(e1, ExitCode.ERROR,"ralsalor.management.config.dbmigration.managementTableCheckError");
			}
		}
	}
	
	private void createTables() throws MigrationException {
		String dbType = MigrationUtils.getDatabaseType(config.getTargetConfig().getConnectionURL());
		// The name comes from the lowercased database type. For example, DB2 gives
		// database/create-worklightadmin-db2.sql, loaded from this class's class path.
		String scriptName = "database/create-worklightadmin-"+dbType.toLowerCase()+".sql";
		DatabaseConfig tc = config.getTargetConfig();
		InputStream is = getClass().getClassLoader().getResourceAsStream(scriptName);
		try {
			// The script runs through its own connection built from the target settings, not
			// through targetConnection. It uses the raw schema, while the existence check used the
			// checked schema. If no JDBC class loader is configured, this class's own loader is
			// used.
			ClassLoader classLoader = MigrationUtils.getJDBCClassLoader(config);
			if(classLoader == null) {
				classLoader = getClass().getClassLoader();
			}
			DatabaseUtil.executeSQLScript(tc.getConnectionURL(), tc.getConnectionProperties(), tc.getUser(), tc.getPassword(), tc.getDriverClassName(), classLoader , tc.getSchema(), is, scriptName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new MigrationException(e, ExitCode.MANAGEMENT_CREATION_TASK,  "ralsalor.management.config.dbmigration.managementTableCreationError");
		}
	}

}
