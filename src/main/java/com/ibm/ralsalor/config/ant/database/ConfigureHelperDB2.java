/*
 * Configures and checks a DB2 database for an Ant-driven setup, working from one set of parsed
 * `<db2>` element values held for the helper's lifetime. validateDatabase requires a DB2 driver
 * jar on the driver class path. syntaxCheck enforces the attribute rules of the element without
 * connecting. checkDatabaseConnectivity validates the password and makes a probe connection. When
 * that probe fails, it either creates the database or grants the user access, using the `<dba>`
 * accounts as fallbacks, and finally returns the access information for the schema.
 * findDB2InstanceName and the DBA loops share one set of tested DBAs per branch, which is handed
 * to every validateDBACredentials call.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.database.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseDBA;
import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.database.DB2Util;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.Validity;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;

/**
 * DB2 specialisation of the database helper; every check below reads the same DB2Parameters and
 * raises BuildException with a user-facing message on the first problem found.
 */
public class ConfigureHelperDB2
    extends ConfigureDatabaseHelper {

	/**
	 * Set once by the constructor and never reassigned; each method reads attributes from it
	 * rather than taking them as arguments.
	 */
	private DB2Parameters _parameters;

	protected ConfigureHelperDB2(ConfigureDatabaseTask task, DB2Parameters parameters) {
		super(task);

		_parameters = parameters;
	}

        @Override
	public void validateDatabase(String parentElement)
		throws BuildException {

		// The check passes if at least one jar on the driver class path is accepted by
		// DB2Util.isValidDB2DriverJar; an empty class path leaves valid false and throws.
		Path classPath = getDriverClassPath();

                boolean valid = false;
		// The loop does not stop at the first match, but the result is the same: any single
		// accepted jar makes the whole path valid.
		for (String jar : classPath.list()) {
			if (DB2Util.isValidDB2DriverJar(jar)) {
				valid = true;
			}
		}
                if (!valid) {
                    throw new BuildException(MessageFormat.format("Element {0} inside {1} does not contain a valid {2} driver jar: {3}",
                                                                  "<driverClassPath>", parentElement, "DB2", classPath.toString()));
                }
	}

	@Override
	public void syntaxCheck(String applicationName, String parentElement) throws BuildException {
		String elementDB2 = "<db2>";

		if (_parameters.getURL() != null) {
                    // The prefix check runs before the conflict checks, so a bad URL is reported
                    // even when other attributes also conflict.
                    if (!_parameters.getURL().startsWith("jdbc:db2:")) {
                        throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: It does not start with ''{3}''.",
                                                                      elementDB2, parentElement, "URL", "jdbc:db2:"));
                    }
                    if (_parameters.getDatabase() != null) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                                                                      elementDB2, parentElement, "URL", "database"));
                    }
                    if (_parameters.getServer() != null) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                                                                      elementDB2, parentElement, "URL", "server"));
                    }
                    if (_parameters.getPort() != null) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                                                                      elementDB2, parentElement, "URL", "port"));
                    }
                    if (_parameters.getInstance() != null) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                                                                      elementDB2, parentElement, "URL", "instance"));
                    }
                } else {

                    String databaseName = _parameters.getDatabase();

                    // A missing database name is accepted here; checkDatabaseConnectivity later
                    // obtains a defaulted name from ConfigureDatabaseTask.getDefaultedDatabase.
                    if (databaseName != null) {
			Validity validity = DB2Util.isValidDatabaseName(databaseName);

			// A null Validity means the name is acceptable; only the invalid and unsupported
			// states abort, each with its own wording.
			if (validity != null) {
                            if (validity.isInvalid()) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
										    elementDB2, parentElement, "database", databaseName));
                            } else if (validity.isUnsupported()) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is unsupported: {3}",
										    elementDB2, parentElement, "database", databaseName));
                            }
			}
                    }

                    syntaxCheckServerAndPort(_parameters, parentElement, elementDB2);
		}

		// Runs in both URL and server mode, after the mode-specific checks.
		checkDriverClassPathUnicity(parentElement);

		String user = _parameters.getUser();
		// An empty user is treated like a missing one and falls through to the else branch, which
		// reports the missing 'user' attribute.
		if (user != null && !user.equals("")) {
                    if (!DB2Util.isValidUserName(user))
                        throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                                                                      elementDB2, parentElement, "user", user));

                    String schema = _parameters.getSchema();
                    if (schema != null && !schema.equals("")) {
                        // The second argument is true for every application except
                        // "ApplicationCenter", so schema names are validated under different rules
                        // for that one application.
                        Validity validity = DB2Util.isValidSchemaName(schema, !applicationName.equals("ApplicationCenter"));
                        if (validity != null) {
                            if (validity.isInvalid()) {
                                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                                                                              elementDB2, parentElement, "schema", schema));
                            } else if (validity.isUnsupported()) {
                                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is unsupported: {3}",
                                                                              elementDB2, parentElement, "schema", schema));
                            }
                        }
                    }

                    // Each `<dba>` element must carry a non-empty user that passes
                    // isValidLoginName; a `<dba>` without a user aborts the whole check.
                    for (NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
                        String dbaUser = dba.getUser();
                        if (dbaUser != null && !dbaUser.equals("")) {
                            if (!DB2Util.isValidLoginName(dbaUser))
                                throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid: {4}",
                                                                              "<dba>", elementDB2, parentElement, "user", dbaUser));
                        } else {
                            throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
                                                                          "<dba>", elementDB2, parentElement, "user"));
                        }
                    }

                    syntaxCheckJDBCDriverProperties(_parameters, parentElement, elementDB2);
		} else {
                    throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.",
                                                                  elementDB2, parentElement, "user"));
		}
	}

	@Override
	public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(String applicationName, String parentElement, boolean databaseMustExist) {
		String elementDB2 = "<db2>";

		// Runs before the password is decoded at the next step, so a missing or invalid password
		// is reported as an attribute error.
		passwordCheck(applicationName, parentElement, elementDB2);

		String databaseName = ConfigureDatabaseTask.getDefaultedDatabase(_parameters, applicationName);
		String user = _parameters.getUser();
		String password = new String(_parameters.getDecodedPassword());
		// A missing schema becomes the empty string, which is what the log line and
		// DB2SchemaAccess receive.
		String schema = getDefaultedSchema(_parameters);

                log(MessageFormat.format("Checking connectivity to {0} database {1} with schema ''{2}'' and user ''{3}''...",
                                         applicationName, databaseName, schema, user));

		String databaseURL;

		// In URL mode the URL is used as given; in server mode the host is validated alone, then
		// together with the defaulted port, before DB2Util builds the URL.
		if (_parameters.getURL() != null) {
                    databaseURL = _parameters.getURL();
		} else {
                    String hostName = _parameters.getServer();
                    String t = DatabaseUtil.validateHostNameProlonged(hostName);
                    if (t != null) {
                        throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                                                                      elementDB2, parentElement, "server", t));
                    }

                    String port = getDefaultedPort();
                    t = DatabaseUtil.validateHostNameAndPortProlonged(hostName, port);
                    if (t != null) {
                        throw new BuildException(MessageFormat.format("Element {0} inside {1}: attribute combination {2}, {3} is invalid: {4}",
                                                                      elementDB2, parentElement, "server", "port", t));
                    }

                    databaseURL = DB2Util.getJDBCURL(hostName, port, databaseName);
		}
		Map<String, String> connectionProperties = getConnectionProperties(_parameters);

		// The driver is loaded through a class loader built from the driver class path; a null
		// loader means no usable jar and aborts before any connection attempt.
		ClassLoader classLoader = DatabaseUtil.createClassLoader(ConfigureDatabaseTask.pathToFileList(getDriverClassPath()));
		if (classLoader == null) {
                    throw new BuildException(Messages.DatabaseUtil_VE_invalid_driver_jar_file);
		}

		// Only in server mode: user names of at most 8 characters skip the server query. For a
		// 10-character name where the server reports a maximum of 8, 10 > 8 throws "should be at
		// most 8 characters".
		if (_parameters.getURL() == null) {
                    String hostName = _parameters.getServer();

                    // Check if login name too long
                    if (user.length() > 8) {
                        int maxUserNameLength = DB2Util.getMaxUserNameLength(user, password, hostName);
                        if (user.length() > maxUserNameLength) {
                            throw new BuildException(MessageFormat.format("User name too long for {0}; should be at most {1} characters.",
                                                                          "DB2", maxUserNameLength));
                        }
                    }
		}

		// Probe connection using the DB2 JCC driver class and a trivial query; a null result means
		// the connection succeeded.
		SQLException se = DatabaseUtil.isConnectableToDatabase(databaseURL, connectionProperties, user, password, "com.ibm.db2.jcc.DB2Driver", classLoader, "SELECT 1 FROM SYSIBM.SYSDUMMY1");
		// message stays null only on success, and every later use of message sits inside a branch
		// where se is non-null.
		String message = se != null ? se.toString() : null;

		boolean databaseFreshlyCreated = false;

		// These three driver message forms are handled as a missing database. The regular
		// expression allows an optional line break between the io prefix and the error code. Any
		// other failure, or a successful probe, goes to the else branch.
		if (se != null && (message.startsWith("com.ibm.db2.jcc.am.SqlException: DB2 SQL Error: SQLCODE=-1031, SQLSTATE=58031,")
                                   // "com.ibm.db2.jcc.am.io: [jcc][10102][10274] Failure creating socket.  Failure in socket() [10022].  ERRORCODE=-4499, SQLSTATE=08004"
                                   || message.matches("^com.ibm.db2.jcc.am.io: .*(\n|\r\n)?.*ERRORCODE=-4499, SQLSTATE=08004")
                                   || message.startsWith("com.ibm.db2.jcc.am.DisconnectNonTransientConnectionException: "))) {

                    // In URL mode no database is created; the missing database is reported using
                    // the URL.
                    if (_parameters.getURL() != null) {
                        throw new BuildException(MessageFormat.format("The database {0} does not exist.", _parameters.getURL()));
                    }

                    if (databaseMustExist) {
                        throw new BuildException(MessageFormat.format("The database {0} does not exist. Create it first and then rerun this ant script.",
                                                                      databaseName));
                    }

                    // Creating database
                    databaseFreshlyCreated = true;

                    String hostName = _parameters.getServer();
                    String portNumber = getDefaultedPort();

                    // One set per branch, passed to findDB2InstanceName and to each
                    // validateDBACredentials call below.
                    Set<NetworkedDatabaseDBA> testedDBAs = new HashSet<NetworkedDatabaseDBA>();

                    // The instance must be resolved before creation because DB2Util.createDatabase
                    // takes it as a parameter.
                    String instanceName = findDB2InstanceName(user, password, hostName, applicationName, _parameters, parentElement, elementDB2, testedDBAs);

                    log(MessageFormat.format("Creating database {0} with user ''{1}'' (this may take 5 minutes) ...",
                                             databaseName, user));

                    // First attempt uses only the regular user; the two null arguments leave the
                    // admin credentials empty.
                    String error = DB2Util.createDatabase(databaseName, null, user, password, null, null, instanceName, hostName, portNumber, connectionProperties, classLoader, getLogWriter());

                    // A credentials error from the regular user aborts at once, without falling
                    // back to the DBA accounts.
                    if (Messages.Credentials_VE_wrong_user_name_or_password.equals(error)) {
                        throw new BuildException(MessageFormat.format("Account ''{0}'': {1} Or account locked out.",
                                                                      user, Messages.Credentials_VE_wrong_user_name_or_password));
                    } else if (error != null) {
                        boolean dbaTried = false;
                        // canCreate has three states; FALSE and null both lead to the DBA
                        // fallback, while TRUE skips it and keeps the regular user's error.
                        Boolean canCreate = DB2Util.canCreateDatabases(user, password, instanceName, hostName, portNumber, connectionProperties, classLoader);
                        if (!Boolean.TRUE.equals(canCreate)) {
                            log(MessageFormat.format("User ''{0}'' cannot create the database.", user));

                            // Either it cannot create databases, or it cannot connect (e.g. password expired), iterate on dbAs:
                            for (Iterator<NetworkedDatabaseDBA> it = _parameters.getDBAs().iterator(); it.hasNext(); ) {
                                NetworkedDatabaseDBA da = it.next();
                                String dau = da.getUser();
                                // A DBA with the same user name as the regular user is skipped, so
                                // it neither sets dbaTried nor overwrites error.
                                if (user.equals(dau)) {
                                    // skip: if the regular and admin users are the same, it means we already have failed
                                    // to create the DB, hence there is no point trying again with the admin account
                                    // (it will fail too and will make everything look more complex for the user).
                                    log(MessageFormat.format("Skipping dba element where user = ''{0}'' as both regular and admin users cannot be the same.", user));
                                    continue;
                                }

                                // dbaTried records that at least one distinct dba was actually tried.
                                // That decides whether the last error was already logged inside
                                // the loop and whether the permission messages apply.
                                dbaTried = true;

                                log(MessageFormat.format("Checking the credentials of the dba element ''{0}''...", dau));
                                // Validate credentials
                                validateDBACredentials(da, applicationName, parentElement, elementDB2, hostName, DB2Util.getCannotConnectMessage(hostName), testedDBAs);
                                log(MessageFormat.format("The credentials of the dba element ''{0}'' are valid.", dau));

                                log(MessageFormat.format("Creating the database using admin user ''{0}'' and granting user ''{1}'' \"CONNECT\" privileges (this may take 5 minutes) ...", dau, user));
                                // Each attempt creates the database with the DBA's credentials and
                                // grants the regular user access; the first null result breaks the
                                // loop, and error keeps the last failure otherwise.
                                error = DB2Util.createDatabase(databaseName, null, user, password, dau, new String(da.getDecodedPassword()), instanceName, hostName, portNumber, connectionProperties, classLoader, getLogWriter());
                                if (error == null) {
                                    break;              // all done.
                                } else {
                                	log(MessageFormat.format("Error: {0}", error));
                                }
                            }
                        }

                        // If still in trouble...
                        if (error != null) {
                            // This tests message, the error from the original probe, not error,
                            // the error from the creation attempts.
                            if (message.startsWith("com.ibm.db2.jcc.am.SqlException: DB2 SQL Error: SQLCODE=-1035, SQLSTATE=57019,")) {
                                throw new BuildException(MessageFormat.format("An error occured during the ''{0}'' database creation process: the error may be transient, please retry after a while; if the error persists, make sure your DB2 server has sufficient RAM. SQL Error: {1}",
                                                                              databaseName, error));
                            }

                            // Reached when the user cannot create databases and no distinct DBA
                            // was tried: with no `<dba>` elements the message asks for one,
                            // otherwise every `<dba>` matched the regular user.
                            if (Boolean.FALSE.equals(canCreate) && !dbaTried) {
                                if (_parameters.getDBAs().size() == 0) {
                                    throw new BuildException(MessageFormat.format("The specified user ''{0}'' does not have the permissions to create the database. Element {1} inside {2} lacks an element {3}.",
                                                                                  user, elementDB2, parentElement, "<dba>"));
                                } else {
                                    throw new BuildException(MessageFormat.format("The specified user ''{0}'' in element {1} inside {2} inside {3} does not have the permissions to create the database.",
                                                                                  user, "<dba>", elementDB2, parentElement));
                                }
                            }

                            // When a DBA was tried, its error was already logged inside the loop,
                            // so it is logged here only for the regular-user attempt.
                            if (!dbaTried) {
                            	log(MessageFormat.format("Error: {0}", error));
                            }

                            throw new BuildException(MessageFormat.format("An error occured during the ''{0}'' database creation process: see error message(s) above.",
                                                                          databaseName));
                        }
                    }
		} else {
                    // Also reached when the probe succeeded, in which case se is null and the
                    // method proceeds straight to building the schema access.
                    log(MessageFormat.format("Database {0} exists.", databaseName));

                    if (se != null) {
                        // In URL mode there is no repair attempt; an invalid-authorization driver
                        // exception gets the authentication wording, and anything else gets the
                        // generic problem message.
                        if (_parameters.getURL() != null) {
                            if (message.startsWith("com.ibm.db2.jcc.am.SqlInvalidAuthorizationSpecException: ")) {
                                throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(_parameters.getURL(), message));
                            } else {
                                throw new BuildException(ConfigureDatabaseTask.getDatabaseProblemMessage(_parameters.getURL(), message));
                            }
                        }

                        if (databaseMustExist) {
                            throw new BuildException(MessageFormat.format("Connection attempt to database {0} as user {1} failed: {2}.\nFix the issue and run the script again.",
                                                                          databaseName, user, message));
                        }

                        // Repair path: with at least one `<dba>`, check through a DBA account that
                        // the user exists, then grant it access to the database.
                        if (_parameters.getDBAs().size() > 0) {
                            log(MessageFormat.format("A connection issue occurred on database {0} with user ''{1}''. Investigating using the information contained in the dba element(s)...",
                                                     databaseName, user));

                            try {
                                String hostName = _parameters.getServer();
                                String portNumber = getDefaultedPort();
                                Set<NetworkedDatabaseDBA> testedDBAs = new HashSet<NetworkedDatabaseDBA>();
                                String instance = findDB2InstanceName(user, password, hostName, applicationName, _parameters, parentElement, elementDB2, testedDBAs);

                                // exists is three-state: null means no DBA has yet been able to
                                // answer, TRUE stops further existence checks, FALSE aborts.
                                Boolean exists = null;
                                String error = null;
                                for (Iterator<NetworkedDatabaseDBA> it = _parameters.getDBAs().iterator(); it.hasNext(); ) {
                                    NetworkedDatabaseDBA admin = it.next();

                                    // Validate credentials
                                    validateDBACredentials(admin, applicationName, parentElement, elementDB2, hostName, DB2Util.getCannotConnectMessage(hostName), testedDBAs);

                                    String adminUser = admin.getUser();
                                    String adminPassword = new String(admin.getDecodedPassword());

                                    // Setting error before skipping means that, if every DBA
                                    // matches the user, error is non-null after the loop. exists
                                    // also stays null, so the "Cannot check" exception at the
                                    // check below fires first.
                                    if (user.equals(adminUser)) {
                                        // skip: if the regular and admin users are the same, don't waste time trying; just log.
                                        error = MessageFormat.format(Messages.DatabaseUtil_regular_and_admin_users_are_identical_FMT, user);
                                        log(error);
                                        continue;
                                    }

                                    // Existence is asked only until one DBA confirms it. For
                                    // example, if DBA A returns null the loop continues, and if
                                    // DBA B then returns TRUE, B grants, and later DBAs only
                                    // grant.
                                    if (exists != Boolean.TRUE) {
                                        log(MessageFormat.format("Checking if user ''{0}'' exists using admin account ''{1}''...", user, adminUser));
                                        exists = DB2Util.isExistingUser(adminUser, adminPassword, hostName, user);
                                        // An unanswered existence check moves on to the next DBA
                                        // without attempting a grant.
                                        if (exists == null) {
                                            continue;
                                        } else if (Boolean.FALSE == exists) {
                                            throw new BuildException(MessageFormat.format("User ''{0}'' does not exist, create it first or indicate an existing one and then rerun the script.", user));
                                        } else {
                                            log(MessageFormat.format("User ''{0}'' exists.", user));
                                        }
                                    }

                                    log(MessageFormat.format("Granting user ''{0}'' access to database {1} using admin account ''{2}'' and connecting again.", user, databaseName, adminUser));
                                    // A null result means access was granted and the loop ends;
                                    // otherwise the loop tries the next DBA and keeps the latest
                                    // error.
                                    error = DB2Util.grantUserAccessToDatabase(databaseName, user, password, adminUser, adminPassword, instance, hostName, portNumber, connectionProperties, classLoader, getLogWriter());
                                    if (error == null)
                                        break;
                                    else
                                    	log(MessageFormat.format("Error: {1}", adminUser, error));
                                }

                                if (exists == null) {
                                    throw new BuildException(MessageFormat.format("Cannot check if user ''{0}'' exists, aborting.", user));
                                }

                                if (error != null) {
                                    throw new BuildException(MessageFormat.format("Database access with user ''{0}'' failed. See above error message(s) for details.", user));
                                }
                            }
                            catch (BuildException ex) {
                                if (se != null)
                                    throw ex;
                            }
                        } else {
                            // Without any `<dba>` element, the error cannot be repaired and is
                            // reported together with the raw driver message.
                            message = se.toString();

                            throw new BuildException(MessageFormat.format("The specified user ''{0}'' does not exist, its password is wrong or it does not have the permissions to access the database. Element {1} inside {2} lacks an element {3}.\nError message: {4}",
                                                                          user, elementDB2, parentElement, "<dba>", message));
                        }
                    }
		}

		// Reached after a successful probe, a successful creation or a successful grant, and built
		// with the same URL, properties and credentials that were probed.
		DatabaseSchemaAccess da = new DB2SchemaAccess(databaseURL, connectionProperties, user, password, schema, getDriverClassPath(), classLoader);
                log(MessageFormat.format("Connection to {0} database {1} with schema ''{2}'' and user ''{3}'' succeeded.",
                                         applicationName, databaseName, schema, user));

		String dataDir = "";
		// The data directory is always the empty string for DB2, and the flag tells the caller
		// whether this call created the database.
		return new ConfigureDatabaseTask.DatabaseAccessInfo(databaseName, da, null, dataDir, databaseFreshlyCreated, null);
	}

	/**
	 * A null schema becomes the empty string, while an empty schema is returned unchanged.
	 */
	static String getDefaultedSchema(DB2Parameters parameters) {
		String ret = parameters.getSchema();
		if (ret == null) {
			ret = "";
		}
		return ret;
	}


	@Override
	public String getDefaultedPort() {
		String ret = _parameters.getPort();
		if (ret == null || ret.equals("")) {
			ret = "50000";
		}
		return ret;
	}


	/**
	 * Looks up instance names with the regular user first. On error it tries each DBA in order,
	 * validating that DBA's credentials before the lookup, and the first error-free DBA result
	 * replaces the original. It then picks the instance: a configured name must be in the list,
	 * and without one there must be exactly one instance. For example, instances [A, B] with no
	 * instance attribute throws and lists both.
	 */
	private String findDB2InstanceName(String user, String password, String hostName, String application, DB2Parameters parameters, String parentElement, String dbElement, Set<NetworkedDatabaseDBA> testedDBAs)
	throws BuildException {

            DB2Util.DB2InstanceNamesResult r = DB2Util.getDB2InstanceNames(user, password, hostName);
            if (r.errorMessage != null) {
                for (Iterator<NetworkedDatabaseDBA> it = parameters.getDBAs().iterator(); it.hasNext(); ) {
                    NetworkedDatabaseDBA da = it.next();
                    // Validate credentials
                    validateDBACredentials(da, application, parentElement, dbElement, hostName, DB2Util.getCannotConnectMessage(hostName), testedDBAs);

                    // Only a successful lookup replaces the regular user's result
                    DB2Util.DB2InstanceNamesResult dbaResult = DB2Util.getDB2InstanceNames(da.getUser(), new String(da.getDecodedPassword()), hostName);
                    if (dbaResult.errorMessage == null) {
                        r = dbaResult;
                        break;
                    }
                }
            }

            // If no DBA lookup succeeded, or there were no DBAs, the regular user's original error
            // is the one thrown.
            if (r.errorMessage != null) {
                throw new BuildException(r.errorMessage);
            }

            // Checked before any indexing, so the later instanceNames[0] never runs on an empty
            // array.
            if (r.instanceNames.length == 0) {
		throw new BuildException(MessageFormat.format("No {0} instance found on server.", "DB2"));
            }

            String instance = parameters.getInstance();
            if (instance != null) {
                boolean found = false;
                for (String n : r.instanceNames) {
                    if (instance.equals(n)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new BuildException(MessageFormat.format("Instance {0} not found on server. Found only {1}", instance, Arrays.asList(r.instanceNames)));
                }
            } else {
                if (r.instanceNames.length > 1) {
                    throw new BuildException(MessageFormat.format("There is more than one {0} instance on the server: {1}. Element {2} inside {3} lacks an attribute ''{4}''.",
                                                                  "DB2", Arrays.asList(r.instanceNames), dbElement, parentElement, "instance"));
                }
                // else One instance, pick it.
                instance = r.instanceNames[0];
            }

            return instance;
	}


	@Override
	protected void passwordCheck(String applicationName, String parentElement, String elementDB2)
                throws BuildException {
            // A null from getDefaultedUserPassword is reported as a missing 'password' attribute;
            // a non-null password must then pass DB2Util.isValidPassword.
            char[] password = getDefaultedUserPassword(_parameters, applicationName);
            if (password == null) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.",
                                                              elementDB2, parentElement, "password"));
            }
            if (!DB2Util.isValidPassword(new String(password))) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid.",
                                                              elementDB2, parentElement, "password"));
            }
            // For RalsalorReports an unsuitable password for BIRT only produces a warning on
            // stderr, and the build continues.
            if (applicationName.equals("RalsalorReports")) {
                String t = DatabaseUtil.isPasswordSuitableForBIRT(new String(password));
                if (t != null) {
                    System.err.println("Warning:");
                    System.err.println(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is not appropriate: {3}",
                                                            elementDB2, parentElement, "password", t));
                }
            }
	}

}
