package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.DatabaseKinds;
import com.ibm.ralsalor.config.ant.appserver.AdminAppServerTask;
import com.ibm.ralsalor.config.ant.appserver.AppCenterAppServerTask;
import com.ibm.ralsalor.config.ant.database.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.database.types.DatabaseParameters;
import com.ibm.ralsalor.config.ant.database.types.DerbyParameters;
import com.ibm.ralsalor.config.ant.database.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.database.types.OracleParameters;
import com.ibm.ralsalor.config.ant.database.types.SQLServerParameters;
import com.ibm.ralsalor.config.ant.internal.AntUtil;
import com.ibm.ralsalor.config.util.database.ConnectionCallable;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.DerbyUtil;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;

/**
 * The Ant task {@code <configureDatabase kind="...">}: creates or upgrades the database of a kind
 * (Ralsalor, RalsalorReports, ApplicationCenter or RalsalorAdmin) on one of the nested
 * {@code <derby>}, {@code <db2>}, {@code <mysql>}, {@code <oracle>} or {@code <sqlserver>}, the
 * JDBC driver coming from the {@code <driverClassPath>} (the task's own class path for Derby).
 * <p>
 * The helper of the DBMS checks the parameters and the connection, creating the database or
 * giving the user access to it when needed. The version of the schema is then read from the
 * version table of the kind: without that table the create script runs; with an older version
 * the upgrade scripts from that version on run, and the version is set to the current one.
 */
public class ConfigureDatabaseTask extends Task {

	private static final String ELEMENT = "<configureDatabase>";

	private String kind;
	private final List<DatabaseParameters> databases = new ArrayList<DatabaseParameters>();
	private final List<Path> driverClassPaths = new ArrayList<Path>();

	/**
	 * What the helper found or made while checking the connectivity; the task reads only the
	 * schema access, so the other values the helpers pass are not kept.
	 */
	public static class DatabaseAccessInfo {
		final DatabaseSchemaAccess schemaAccess;

		DatabaseAccessInfo(String database, DatabaseSchemaAccess schemaAccess, Long size, String dataDir,
				boolean created, String owner) {
			this.schemaAccess = schemaAccess;
		}
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void addDerby(DerbyParameters parameters) {
		databases.add(parameters);
	}

	public void addDB2(DB2Parameters parameters) {
		databases.add(parameters);
	}

	public void addMySQL(MySQLParameters parameters) {
		databases.add(parameters);
	}

	public void addOracle(OracleParameters parameters) {
		databases.add(parameters);
	}

	public void addSQLServer(SQLServerParameters parameters) {
		databases.add(parameters);
	}

	public void addDriverClassPath(Path path) {
		driverClassPaths.add(path);
	}

	public List<Path> getDriverClassPaths() {
		return driverClassPaths;
	}

	/**
	 * The database name: the attribute when given; none ("") with a URL; else ORCL for Oracle and
	 * the default name of the kind for the others.
	 */
	static String getDefaultedDatabase(DatabaseParameters parameters, String kind) {
		String database = parameters.getDatabase();
		if (database != null && !database.equals(""))
			return database;
		if (parameters.getURL() != null)
			return "";
		if (parameters instanceof OracleParameters)
			return DatabaseKinds.DefaultOracleDatabase;
		return DatabaseKinds.getDefaultDatabaseName(kind);
	}

	public static File[] pathToFileList(Path path) {
		String[] names = path.list();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = new File(names[i]);
		return files;
	}

	static String getDatabaseAuthenticationProblemMessage(String database, String message) {
		return MessageFormat.format("The user could not log in to the database {0}: wrong user name or password.{1}",
				database, message != null ? "\n" + message : "");
	}

	static String getDatabaseProblemMessage(String database, String message) {
		return MessageFormat.format("Access to the database {0} failed: {1}", database, message);
	}

	@Override
	public void execute() throws BuildException {
		if (kind == null)
			throw new BuildException(MessageFormat.format("Element {0} lacks an attribute ''{1}''.", ELEMENT, "kind"));
		DatabaseDescriptor descriptor;
		try {
			descriptor = DatabaseDescriptor.makeDescriptor(kind);
		} catch (IllegalArgumentException e) {
			throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is invalid: {2}", ELEMENT, "kind", kind));
		}
		if (databases.size() != 1)
			throw new BuildException(MessageFormat.format(databases.isEmpty()
					? "Element {0} lacks an element {1}."
					: "Element {0} has more than one element {1}.",
					ELEMENT, "<derby>, <db2>, <mysql>, <oracle> or <sqlserver>"));
		DatabaseParameters parameters = databases.get(0);
		ConfigureDatabaseHelper helper = ConfigureDatabaseHelper.makeDatabaseHelper(this, parameters);
		helper.syntaxCheck(kind, ELEMENT);
		helper.validateDatabase(ELEMENT);
		DatabaseAccessInfo info = helper.checkDatabaseConnectivity(kind, ELEMENT, false);
		// The schema access carries the URL, credentials, driver and class loader used by every
		// later connection.
		DatabaseSchemaAccess dbs = info.schemaAccess;
		// A log file exists only for Derby; other DBMSs execute scripts without writing them
		// anywhere.
		String logFile = parameters instanceof DerbyParameters ? ((DerbyParameters) parameters).getLogFile() : null;
		try {
			updateSchema(descriptor, dbs, logFile);
		} finally {
			// Runs even when the update throws, so the Derby connection is always closed
			// afterwards.
			if (dbs.getDBMS().equals(DatabaseDescriptor.DERBY))
				DerbyUtil.disconnectFromDatabase(dbs.getJDBCURL(), dbs.getConnectionProperties(), dbs.getUser(),
						dbs.getPassword(), dbs.getDriverClassName(), dbs.getDriverClassLoader());
		}
	}

	/**
	 * Runs the create script, or the upgrade scripts, that bring the schema to the current version.
	 */
	private void updateSchema(DatabaseDescriptor descriptor, DatabaseSchemaAccess dbs, String logFile) {
		String versionTable = getVersionTable(descriptor.getKind());
		String version = getSchemaVersion(dbs, versionTable);
		// A version table with no row yields "", which is not null, so it goes to the
		// known-versions check rather than the create path.
		if (descriptor.getCurrentVersion().equals(version)) {
			log(MessageFormat.format("The {0} database schema is at the current version {1}.", kind, version));
			return;
		}
		// Thrown before the temp dir is made, so nothing is unpacked for an unknown version.
		if (version != null && !descriptor.getVersions(dbs.getDBMS()).contains(version))
			throw new BuildException(MessageFormat.format(
					"The {0} database schema has the version {1}, from which no upgrade exists. Known versions: {2}",
					kind, version, descriptor.getVersions(dbs.getDBMS())));
		File tmpDir;
		try {
			tmpDir = OSEnvUtil.createTempDir("configureDatabase");
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		}
		try {
			for (String resource : descriptor.getFilesToUnpack(dbs.getDBMS()))
				AntUtil.unpackResource(resource, tmpDir);
			if (version == null) {
				log(MessageFormat.format("Creating the {0} database schema at version {1}...", kind, descriptor.getCurrentVersion()));
				// No version is written here; after the create script the version row is whatever
				// that script leaves.
				executeSQLFile(dbs, descriptor.makeFile(tmpDir, dbs, descriptor.getCreatePrefix()), logFile);
			} else {
				log(MessageFormat.format("Upgrading the {0} database schema from version {1} to version {2}...",
						kind, version, descriptor.getCurrentVersion()));
				// Runs the script of the found version and of every later one; for a version at
				// index 1 of a three-entry list, the scripts for indexes 1 and 2 run.
				for (int i = descriptor.getVersions().indexOf(version); i < descriptor.getVersions().size(); i++)
					executeSQLFile(dbs, descriptor.getUpgradeScript(tmpDir, descriptor.getVersions().get(i), dbs), logFile);
				// Written only after every script succeeded, so a failed upgrade keeps the old
				// version and a rerun restarts from it.
				setSchemaVersion(dbs, versionTable, descriptor.getCurrentVersion());
			}
		} finally {
			// Only direct children are deleted; the temp dir itself is removed only when nothing
			// else remains in it.
			for (File file : tmpDir.listFiles())
				file.delete();
			tmpDir.delete();
		}
		log(MessageFormat.format("The {0} database schema is at the current version {1}.", kind, descriptor.getCurrentVersion()));
	}

	/**
	 * The table that holds the version of the schema of a kind, in its only row.
	 */
	static String getVersionTable(String kind) {
		if (kind.equals(DatabaseKinds.Ralsalor))
			return "RALSALOR_VERSION";
		if (kind.equals(DatabaseKinds.RalsalorReports))
			return "RALSALORREPORTS_VERSION";
		if (kind.equals(DatabaseKinds.ApplicationCenter))
			return AppCenterAppServerTask.PackagingConstants.TestTable;
		return AdminAppServerTask.PackagingConstants.AdminTestTable;
	}

	/**
	 * @return the version in the version table, or null when the schema has no version table
	 */
	private String getSchemaVersion(final DatabaseSchemaAccess dbs, final String versionTable) {
		Object result = withConnection(dbs, new ConnectionCallable() {
			@Override
			public Object call(Connection conn) throws SQLException {
				if (!DatabaseUtil.hasTable(dbs.getJDBCURL(), conn, dbs.getSchema(), versionTable))
					return null;
				Statement statement = conn.createStatement();
				try {
					ResultSet rs = statement.executeQuery("SELECT VERSION FROM " + dbs.getSchemaPrefix() + versionTable);
					// An empty version table returns "" rather than null, so it is not mistaken
					// for a missing schema.
					return rs.next() ? rs.getString(1) : "";
				} finally {
					statement.close();
				}
			}
		});
		return (String) result;
	}

	private void setSchemaVersion(final DatabaseSchemaAccess dbs, final String versionTable, final String version) {
		withConnection(dbs, new ConnectionCallable() {
			@Override
			public Object call(Connection conn) throws SQLException {
				// No WHERE clause: every row is set, and an empty table stays empty, leaving no
				// version.
				PreparedStatement statement = conn.prepareStatement("UPDATE " + dbs.getSchemaPrefix() + versionTable + " SET VERSION = ?");
				try {
					statement.setString(1, version);
					statement.executeUpdate();
				} finally {
					statement.close();
				}
				return null;
			}
		});
	}

	/**
	 * @return the result of the callable
	 * @throws BuildException when connecting or the callable failed, with the SQLException as its cause
	 */
	private static Object withConnection(DatabaseSchemaAccess dbs, ConnectionCallable callable) {
		Object result = DatabaseUtil.withConnection(dbs.getJDBCURL(), dbs.getConnectionProperties(), dbs.getUser(), dbs.getPassword(),
				dbs.getDriverClassName(), dbs.getDriverClassLoader(), callable);
		// The helper reports failure by returning the SQLException, so it is turned into a
		// BuildException here and callables never see it as a value.
		if (result instanceof SQLException)
			throw new BuildException(getDatabaseProblemMessage(dbs.getJDBCURL(), ((SQLException) result).getMessage()), (SQLException) result);
		return result;
	}

	private void executeSQLFile(DatabaseSchemaAccess dbs, File file, String logFile) {
		log(MessageFormat.format("Executing {0}...", file.getName()));
		try {
			executeSQL(dbs, new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")), logFile, file.getName());
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		}
	}

	/**
	 * Executes SQL commands on the schema, after the schema statement of the DBMS; they are also
	 * appended to the log file when there is one.
	 * @param script a multiple-line text of SQL commands, each ending with a semicolon
	 * @throws BuildException when a command fails, with the SQLException as its cause
	 */
	void executeSQL(DatabaseSchemaAccess dbs, String script, String logFile) {
		executeSQL(dbs, script, logFile, ELEMENT);
	}

	private void executeSQL(DatabaseSchemaAccess dbs, String script, String logFile, String name) {
		// The schema statement is prepended so the commands run on the right schema; the log gets
		// the same prepended text.
		script = dbs.getSchemaStatement() + "\n" + script;
		try {
			if (logFile != null) {
				// Opened in append mode and resolved against the project base dir; it is written
				// before execution, so a failing script is still logged.
				Writer log = new OutputStreamWriter(new FileOutputStream(getProject().resolveFile(logFile), true), "UTF-8");
				try {
					log.write("-- " + name + "\n" + script + "\n");
				} finally {
					log.close();
				}
			}
			DatabaseUtil.executeSQLScript(dbs.getJDBCURL(), dbs.getConnectionProperties(), dbs.getUser(), dbs.getPassword(),
					dbs.getDriverClassName(), dbs.getDriverClassLoader(), null,
					new ByteArrayInputStream(script.getBytes("UTF-8")), name);
		} catch (SQLException e) {
			throw new BuildException(e.getMessage(), e);
		} catch (IOException e) {
			throw new BuildException(e.getMessage(), e);
		}
	}
}
