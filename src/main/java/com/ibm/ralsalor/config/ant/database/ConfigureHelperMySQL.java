/*
 * Validates and provisions a MySQL database for the configuration tasks, all driven by the
 * MySQLParameters kept in _parameters. syntaxCheck checks how the attributes combine, the names
 * and the DBA and client entries, and calls checkDriverClassPathUnicity, which validateDatabase
 * needs to have run before it looks for a MySQL driver jar. checkDatabaseConnectivity checks the
 * password, builds the JDBC URL and tries to connect as the configured user. If that fails because
 * the user account is invalid, the database is unknown or access is denied, it uses the DBA
 * accounts to create the database or to grant the user access. It then checks server variables and
 * returns the access info.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.database.types.MySQLClient;
import com.ibm.ralsalor.config.ant.database.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseDBA;
import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.MySQLUtil;
import com.ibm.ralsalor.config.util.database.Validity;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;

/**
 * Helper class for <configureDatabase> and <configureComponent> to perform
 * actions specific to a MySQL database.
 */
public class ConfigureHelperMySQL extends ConfigureDatabaseHelper {

	/** The MySQL parameters. */
	private MySQLParameters _parameters;
	
	/**
	 * Constructor; stores its arguments.
	 *
	 * @param task The task; stored for printing messages.
	 * @param p The database parameters.
	 */
	protected ConfigureHelperMySQL (ConfigureDatabaseTask task, MySQLParameters p) {
		super(task);
		// Stored once and read by syntaxCheck, passwordCheck, checkDatabaseConnectivity and
		// getDefaultedPort; no method here replaces it.
		_parameters = p;
	}

	/**
	 * Checks the driver class path. Precondition: {@code checkDriverClassPathUnicity()} has been called and did not throw an exception.
	 *
	 * @param parentElement The parent element; populated with "<configureDatabase>" or the name of the parent element within <configureComponent>; used for printing an error message.
	 * @throws BuildException if a problem is found.
	 */
	@Override
	public void validateDatabase(String parentElement) throws BuildException{
		Path driverClassPath = getDriverClassPath();

		// Check the presence of a valid MySQL driver jar file:
		boolean hasValidMySQLDriverJar = false;
		// The loop does not stop at the first match, so one valid jar anywhere on the path is
		// enough; an empty path leaves the flag false and leads to the error below.
		for (String f : driverClassPath.list())
			if (MySQLUtil.isValidMySQLDriverJar(f))
				hasValidMySQLDriverJar = true;
		// The message includes the whole class path string so the user can see which entries were
		// examined.
		if (!hasValidMySQLDriverJar)
			throw new BuildException(MessageFormat.format(
					"Element {0} inside {1} does not contain a valid {2} driver jar: {3}",
					"<driverClassPath>", parentElement, "MySQL", driverClassPath.toString()));
	}

	/**
	 * Performs a syntax check on the database info, driver and driver class path.
	 *
	 * @param dBKind Kind of the database; used in error message.
	 * @param parentElement Parent element; used in error messages.
	 * @throws BuildException Thrown if the check fails.
	 */
	@Override
	public void syntaxCheck(String dBKind, String parentElement) throws BuildException {
		// Element name used in every error message this method builds.
		String mysqlElement = "<mysql>";

		// An explicit URL excludes database, server and port; each conflict is checked in turn and
		// the first one found is reported, e.g. URL plus port gives the "URL"/"port" error.
		if (_parameters.getURL() != null) {
			// The prefix check is case-sensitive, so a URL written as "JDBC:mysql:..." is
			// rejected.
			if (!_parameters.getURL().startsWith("jdbc:mysql:"))
				throw new BuildException(MessageFormat.format(
						"Element {0} inside {1}, attribute ''{2}'' is invalid: It does not start with ''{3}''.",
						mysqlElement, parentElement, "URL", "jdbc:mysql:"));
			if (_parameters.getDatabase() != null)
				throw new BuildException(MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						mysqlElement, parentElement, "URL", "database"));
			if (_parameters.getServer() != null)
				throw new BuildException(MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						mysqlElement, parentElement, "URL", "server"));
			if (_parameters.getPort() != null)
				throw new BuildException(MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						mysqlElement, parentElement, "URL", "port"));
		} else {
			// A missing database name is allowed here; checkDatabaseConnectivity fills in a
			// default through getDefaultedDatabase.
			String databaseName = _parameters.getDatabase();
			if ((databaseName != null)) {
				Validity status = MySQLUtil.isValidDatabaseName(databaseName);
				// A null Validity means no problem was found; invalid is tested before
				// unsupported, so a name that is both is reported as invalid.
				if (status != null) {
					if (status.isInvalid()) throw new BuildException(MessageFormat.format(
							"Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
							mysqlElement, parentElement, "database", databaseName));
					if (status.isUnsupported()) throw new BuildException(MessageFormat.format(
							"Element {0} inside {1}, attribute ''{2}'' is unsupported: {3}",
							mysqlElement, parentElement, "database", databaseName));
				}
			}

			// Server and port syntax is checked by the inherited helper only when no URL is given.
			syntaxCheckServerAndPort(_parameters, parentElement, mysqlElement);
		}

		// Runs in both branches, which meets the precondition of validateDatabase.
		checkDriverClassPathUnicity(parentElement);

		String user = _parameters.getUser();
		// Unlike the database name, the user is required; null and "" are both rejected.
		if ((user == null) || user.equals("")) throw new BuildException(MessageFormat.format(
				"Element {0} inside {1} lacks an attribute ''{2}''.",
					mysqlElement, parentElement, "user"));
		if (!MySQLUtil.isValidUserName(user)) throw new BuildException(MessageFormat.format(
				"Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
					mysqlElement, parentElement, "user", user));

		// Each DBA needs a non-empty, valid user name; an empty DBA list passes here and is
		// rejected later only if creating the database or granting access turns out to be needed.
		for (NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
			String dbaUser = dba.getUser();
			if ((dbaUser == null) || dbaUser.equals("")) throw new BuildException(MessageFormat.format(
					"Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
						"<dba>", mysqlElement, parentElement, "user"));
			if (!MySQLUtil.isValidUserName(dbaUser)) throw new BuildException(MessageFormat.format(
					"Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid: {4}",
						"<dba>", mysqlElement, parentElement, "user", dbaUser));
		}

		// Clients are checked only for a non-empty host name; these names are later passed as the
		// allowed client hosts.
		for (MySQLClient c : _parameters.getClients()) {
			String hostName = c.getHostName();
			if ((hostName == null) || hostName.equals("")) throw new BuildException(MessageFormat.format(
					"Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
					"<client>", mysqlElement, parentElement, "hostName"));
		}

		syntaxCheckJDBCDriverProperties(_parameters, parentElement, mysqlElement);
	}

	/**
	 * Performs a syntax check on the password.
	 * 
	 * @param dBKind Kind of the database; used in error message.
	 * @param parentElement Parent element; used in error messages.
	 * @param mysqlElement {@code <mysql>} element name in error messages.
	 * @throws BuildException Thrown if the check fails.
	 */
	@Override
	protected void passwordCheck(String dBKind, String parentElement, String mysqlElement) throws BuildException {
		// A null result means no password could be found for this user, which is an error; an
		// empty array is allowed.
		char[] password = getDefaultedUserPassword(_parameters, dBKind);
		if (password == null) throw new BuildException(MessageFormat.format(
				"Element {0} inside {1} lacks an attribute ''{2}''.",
					mysqlElement, parentElement, "password"));
		// Check that the password is suitable for MySQL:
		if (!MySQLUtil.isValidPassword(new String(password))) throw new BuildException(MessageFormat.format(
				"Element {0} inside {1}, attribute ''{2}'' is invalid.",
					mysqlElement, parentElement, "password"));
		// Reached only when isValidPassword accepted the empty string, so an empty password gives
		// a warning on stderr instead of a failure.
		if (password.length == 0) {
			System.err.println("Warning:");
			System.err.println(MessageFormat.format(
					"Security risk: Element {0} inside {1}, attribute ''{2}'' is empty.",
						mysqlElement, parentElement, "password"));
		}
		// The BIRT suitability check applies only to the "RalsalorReports" kind and only produces
		// a warning.
		if (dBKind.equals("RalsalorReports")) {
			String msg = DatabaseUtil.isPasswordSuitableForBIRT(new String(password));
			if (msg != null) {
				System.err.println("Warning:");
				System.err.println(MessageFormat.format(
						"Element {0} inside {1}, attribute ''{2}'' is not appropriate: {3}",
							mysqlElement, parentElement, "password", msg));
			}
		}
	}

	/**
	 * Checks connectivity to the database using the database parameters provided by {@code _parameters}.
	 *
	 * @param dBKind Kind of database; used in the progress messages.
	 * @param parentElement Parent element; used in error messages.
	 * @param databaseMustExist Indicates whether the database must already exist; if it is not accessible, an error is thrown instead of creating it.
	 * @return {@code DatabaseAccessInfo} object for the database.
	 * @throws BuildException Thrown if the check fails.
	 */
	@Override
	public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(String dBKind, String parentElement, boolean databaseMustExist) {

		String mysqlElement = "<mysql>";
		// The password is checked before any connection is tried, so bad input fails without
		// touching the server.
		passwordCheck(dBKind, parentElement, mysqlElement);

		// When a URL is given, databaseName serves only in log and error messages and in the
		// returned info.
		String databaseName = ConfigureDatabaseTask.getDefaultedDatabase(_parameters, dBKind);
		String user = _parameters.getUser();
		String password = new String(_parameters.getDecodedPassword());

		log(MessageFormat.format(
				"Checking connectivity to {0} database {1} with user ''{2}''...",
				dBKind, databaseName, user));

		String databaseURL;
		if (_parameters.getURL() != null)
			databaseURL = _parameters.getURL();
		else {
			String hostName = _parameters.getServer();
			String error = DatabaseUtil.validateHostNameProlonged(hostName);
			if (error != null) throw new BuildException(MessageFormat.format(
					"Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
						mysqlElement, parentElement, "server", error));
			// Empty or missing port becomes "3306"; the host is validated alone first, then
			// together with the port.
			String port = getDefaultedPort();
			error = DatabaseUtil.validateHostNameAndPortProlonged(hostName, port);
			if (error != null) throw new BuildException(MessageFormat.format(
					"Element {0} inside {1}: attribute combination {2}, {3} is invalid: {4}",
						mysqlElement, parentElement, "server", "port", error));
			databaseURL = MySQLUtil.getJDBCURL(hostName, port, databaseName);
		}
		Map<String, String> connectionProperties = getConnectionProperties(_parameters);
		// The driver is loaded through a class loader built from the driver class path; null means
		// the jars could not be used.
		ClassLoader driverClassLoader = DatabaseUtil.createClassLoader(ConfigureDatabaseTask.pathToFileList(getDriverClassPath()));
		if (driverClassLoader == null) throw new BuildException(Messages.DatabaseUtil_VE_invalid_driver_jar_file);

		// Check connectivity to the database:
		boolean freslyCreatedDB = false;
		SQLException error;
		// Returns null when "SELECT 1" succeeds through com.mysql.jdbc.Driver, otherwise the
		// SQLException; failures are classified by the prefix of its toString().
		error = DatabaseUtil.isConnectableToDatabase(
				databaseURL, connectionProperties,
				user, password, "com.mysql.jdbc.Driver",
				driverClassLoader, "SELECT 1");
		if (error != null) {
			String message = error.toString();
			// With an explicit URL nothing is created: a plain SQLException with "Access denied"
			// means bad credentials, a MySQLSyntaxErrorException with "Access denied" or "Unknown
			// database" means a missing database or missing grants, and any other error is
			// reported as is.
			if (_parameters.getURL() != null) {
				if (message.startsWith("java.sql.SQLException: Access denied for user "))
					throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(_parameters.getURL(), message));
				if (	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Access denied for user ")
					|| 	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Unknown database "))
					throw new BuildException(MessageFormat.format(
							"The database {0} does not exist, or the user ''{1}'' does not possess the grants to access it.",
							_parameters.getURL(), user));
				throw new BuildException(ConfigureDatabaseTask.getDatabaseProblemMessage(_parameters.getURL(), message));
			}
			String hostName = _parameters.getServer();
			String port = getDefaultedPort();
			// Boolean.FALSE.equals makes a null result from isUserAccountValid count as "not
			// invalid"; any of the three conditions leads to provisioning, and every other error
			// falls to the generic messages at the end.
			if	(	Boolean.FALSE.equals(MySQLUtil.isUserAccountValid(user, password, hostName, port, connectionProperties, driverClassLoader))
				||	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Access denied for user ")
				||	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Unknown database "))
				if (databaseMustExist) throw new BuildException(MessageFormat.format(
						"An error occurred while tyring to access the {0} database {1} with user {2}: " +
						"the database does not exist, the credentials of user {2} are not valid or user {2} does not own the proper rights. " +
						"Rerun this ant script when the database is accessible.",
							dBKind, databaseName, user));
				else {
					// Provisioning needs at least one DBA account.
					if (_parameters.getDBAs().size() == 0) throw new BuildException(MessageFormat.format(
							"Element {0} inside {1} lacks an element {2}, but it is needed to create the database or to create the user or to grant the user access to the database.",
								mysqlElement, parentElement, "<dba>"));
					// Every DBA is checked before any change is made, so one bad DBA stops the run
					// even if another would have worked.
					for (NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
						// The stored superuser password key depends on the database kind; an
						// unrecognized kind passes null as the key.
						char[] dbaPassword =
								getFetchDecodeDBAPassword(
										dba,
										dBKind.equals("Ralsalor") ? AntTaskConstants.Ralsalor_Database_SuperuserPassword
									:	dBKind.equals("RalsalorReports") ? AntTaskConstants.RalsalorReports_Database_SuperuserPassword
									:	dBKind.equals("ApplicationCenter") ? AntTaskConstants.AppCenter_Database_SuperuserPassword
									:	dBKind.equals("RalsalorAdmin") ? AntTaskConstants.WLAdmin_Database_SuperuserPassword
									: 	null,
										dba.getUser(), "MySQL",
										hostName + ":" + port);
						if (dbaPassword == null) throw new BuildException(MessageFormat.format(
								"Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
								"<dba>", mysqlElement, parentElement, "password"));
						if (!MySQLUtil.isValidPassword(new String(dbaPassword))) throw new BuildException(MessageFormat.format(
								"Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid.",
									"<dba>", mysqlElement, parentElement, "password"));
						// Each DBA connects to a database named DUMMY: "Unknown database" is the
						// expected outcome and proves the credentials, a plain "Access denied"
						// means a wrong password, and a syntax-error "Access denied" means the
						// account is not a superuser.
						String dummyDatabaseURL = MySQLUtil.getJDBCURL(hostName, port, "DUMMY");
						error = DatabaseUtil.isConnectableToDatabase(
								dummyDatabaseURL, connectionProperties,
								dba.getUser(), new String(dbaPassword), "com.mysql.jdbc.Driver",
								driverClassLoader, "SELECT 1");
						if (error != null) {
							message = error.toString();
							if (message.startsWith("java.sql.SQLException: Access denied for user "))
								throw new BuildException(MessageFormat.format(
										"DBA account ''{0}'': {1}",
											dba.getUser(), Messages.Credentials_VE_wrong_user_name_or_password));
							else if (message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Access denied for user "))
								throw new BuildException(MessageFormat.format(
										"DBA account ''{0}'' is not a superuser account.", dba.getUser()));
							else if (message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Unknown database "))
								; // It is as expected!
							else
								throw new BuildException(MessageFormat.format(
										"DBA account ''{0}'': {1}",
											dba.getUser(), message));
						}
					}
					// Only the first DBA is used to probe whether the target database already
					// exists.
					NetworkedDatabaseDBA dba = _parameters.getDBAs().get(0); // Pick the 1st DBA. Ignore the other ones (if any).
					error = DatabaseUtil.isConnectableToDatabase(
							databaseURL, connectionProperties,
							dba.getUser(), new String(dba.getDecodedPassword()), "com.mysql.jdbc.Driver",
							driverClassLoader, "SELECT 1");
					boolean mustCreateDatabase;
					// If the first DBA can connect, the database exists and only a grant is
					// needed; a syntax-error "Access denied" or "Unknown database" means it must
					// be created, and any other error is thrown with its raw message.
					if (error != null) {
						// There was an error when connecting to the database.
						// "Access denied" or "unknown database" means the database has to be created.
						message = error.toString();
						if (	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Access denied for user ")
							|| 	message.startsWith("com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Unknown database "))
							mustCreateDatabase = true;
						else
							throw new BuildException(message);
					} else
						// There was no error when connecting to the database.
						mustCreateDatabase = false;

					// With no <client> elements the array is empty.
					List<String> allowedClientHostNamesList = new ArrayList<String>();
					for (MySQLClient c : _parameters.getClients())
						allowedClientHostNamesList.add(c.getHostName());
					String[] allowedClientHostNames = allowedClientHostNamesList.toArray(new String[allowedClientHostNamesList.size()]);
					if (mustCreateDatabase) {
						log(MessageFormat.format("Database {0} does not exist.", databaseName));
						log(MessageFormat.format("Creating database {0}...", databaseName));
						// Keeps the first error; cleared when any DBA succeeds.
						String msg = null;
						// DBAs are tried in order until one succeeds; e.g. if DBA 1 fails with
						// message A and DBA 2 succeeds, msg ends as null and the database counts
						// as created; if all fail, A is reported.
						for (NetworkedDatabaseDBA dba2 : _parameters.getDBAs()) {
							String dbaMsg = MySQLUtil.createDatabase(
									databaseName,
									user, password,
									allowedClientHostNames,
									dba2.getUser(), new String(dba2.getDecodedPassword()),
									hostName, port,
									connectionProperties, driverClassLoader,
									getLogWriter());
							if (dbaMsg == null) {
								msg = null;
								// This is the only place the flag becomes true; it is passed to
								// the returned DatabaseAccessInfo.
								freslyCreatedDB = true;
								break;
							}
							if (msg == null) msg = dbaMsg;
						}
						if (msg != null) throw new BuildException(MessageFormat.format(
								"Database creation failed: {0}", msg));
					} else {
						log(MessageFormat.format("Database {0} exists.", databaseName));
						log(MessageFormat.format("Granting user {0} access to database {1}...", user, databaseName));
						// Keeps the first error; cleared when any DBA succeeds.
						String msg = null;
						// Same try-each-DBA pattern as the creation loop, but a successful grant
						// does not mark the database as freshly created.
						for (NetworkedDatabaseDBA dba2 : _parameters.getDBAs()) {
							String dbaMsg = MySQLUtil.grantUserAccessToDatabase(
									databaseName,
									user, password,
									allowedClientHostNames,
									dba2.getUser(), new String(dba2.getDecodedPassword()),
									hostName, port,
									connectionProperties, driverClassLoader,
									getLogWriter());
							if (dbaMsg == null) {
								msg = null;
								break;
							}
							if (msg == null) msg = dbaMsg;
						}
						if (msg != null) throw new BuildException(MessageFormat.format(
								"Failed to grant user ''{0}'' access to database {1}: {2}", user, databaseName, msg));
					}
				}
			else
				if (message.startsWith("java.sql.SQLException: Access denied for user "))
					throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(databaseName, message));
				else
					throw new BuildException(ConfigureDatabaseTask.getDatabaseProblemMessage(databaseName, message));
		} else
			// Database already exists and is ready for use, then!
			log(MessageFormat.format("Database {0} exists.", databaseName));
		// Server variables are checked only in host/port mode, as the checks connect through the
		// host and port.
		if (_parameters.getURL() == null) { // Check server settings:
			String hostName = _parameters.getServer();
			String port = getDefaultedPort();
			MySQLUtil.VariableCheckResult[]
					checkResults = new MySQLUtil.VariableCheckResult[] {
							MySQLUtil.checkMaxAllowedPacket		(user, password, hostName, port, connectionProperties, driverClassLoader),
						    MySQLUtil.checkInnoDBLogFileSize	(user, password, hostName, port, connectionProperties, driverClassLoader)
					};
			// A null result or a null message is skipped; findings are printed to stdout as
			// warnings and never fail the task.
			for (MySQLUtil.VariableCheckResult r : checkResults)
				if ((r != null) && (r.message != null)) {
					System.out.println("WARNING:");
					// r.message is a MessageFormat pattern filled from r.args, followed by the
					// result's documentation URLs.
					System.out.println(MessageFormat.format(r.message, (Object[]) r.args));
					for (String u : r.documentationURLs)
						System.out.println(u);
				}
		}

		// Check succeeded:
		DatabaseSchemaAccess dbs = new MySQLSchemaAccess(databaseURL, connectionProperties, user, password, getDriverClassPath(), driverClassLoader);
		// Reached in both cases: the database already existed, or it was created or granted above.
		log(MessageFormat.format("Connection to {0} database {1} with user ''{2}'' succeeded.", dBKind, databaseName, user));
		String dataDir = "";
		// Every failure above throws, so this info is returned only after connectivity has been
		// established or provisioned.
		return new ConfigureDatabaseTask.DatabaseAccessInfo(databaseName, dbs, null, dataDir, freslyCreatedDB, null);
	}

	/**
	 * Returns the port defaulted, i.e., empty or absent port become the default port.
	 */
	@Override
	public String getDefaultedPort() {
		String port = _parameters.getPort();
		// For example, null or "" gives "3306", while "3307" is returned unchanged; the value is
		// not validated here.
		if ((port == null) || port.equals(""))
			port = "3306";
		return port;
	}

}
