/*
 * Validates the settings of a `<sqlserver>` element and prepares a working SQL Server database for
 * the configuration Ant task. syntaxCheck checks attribute formats and combinations without
 * connecting. validateDatabase requires a recognised driver jar on the driver class path.
 * checkDatabaseConnectivity runs passwordCheck, takes or builds the JDBC URL, and runs a test
 * query. When that query fails with error 4060 and the database need not already exist, the DBA
 * logins are verified and then tried in order to create the database or grant the user access to
 * it. The driver type found on the class path selects the URL format and the driver class.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseDBA;
import com.ibm.ralsalor.config.ant.database.types.SQLServerParameters;
import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.SQLServerUtil;
import com.ibm.ralsalor.config.util.database.SQLServerUtil.AuthenticationType;
import com.ibm.ralsalor.config.util.database.SQLServerUtil.JDBCDriverType;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;

public class ConfigureHelperSQLServer extends ConfigureDatabaseHelper {
    /**
     * Parameters of the `<sqlserver>` element, set only in the constructor and read by the syntax,
     * password, port and connectivity checks.
     */
    private SQLServerParameters _parameters;

    protected ConfigureHelperSQLServer(ConfigureDatabaseTask task, SQLServerParameters parameters) {
        super(task);
        _parameters = parameters;
    }

    @Override
    public void validateDatabase (String parentElement) throws BuildException {
        // A null driver type means that no entry of the class path was recognised by
        // SQLServerUtil.
        Path driverClassPath = getDriverClassPath();
        if (findSQLServerJDBCDriverType(driverClassPath) == null) {
            throw new BuildException(MessageFormat.format(
                "Element {0} inside {1} does not contain a valid {2} driver jar: {3}", 
                "<driverClassPath>", parentElement, "SQL Server", driverClassPath.toString()));
        }
    }

    /**
     * Walks the class-path entries in order and returns the type of the first one that
     * SQLServerUtil recognises, or null if none is recognised; when several driver jars are
     * listed, the earlier one decides the URL format and the driver class.
     */
    private SQLServerUtil.JDBCDriverType findSQLServerJDBCDriverType(Path driverClassPath) {
        for (String filename: driverClassPath.list()) {
            SQLServerUtil.JDBCDriverType driverType = SQLServerUtil.isValidSQLServerDriverJar(filename);
            if (driverType != null) {
                return driverType;
            }
        }
        return null;
    }
        
    @Override
    public void syntaxCheck (String kind, String parentElement) throws BuildException {
        String element = "<sqlserver>";
        // An explicit URL must start with one of the three driver prefixes, and it excludes the
        // database, server and port attributes; these are checked in that order, so only the first
        // conflict is reported.
        if (_parameters.getURL() != null) {
            if ( ! _parameters.getURL().startsWith(SQLServerUtil.MicrosoftDriver.getJDBCURLPrefix()) &&
                 ! _parameters.getURL().startsWith(SQLServerUtil.DataDirectDriver.getJDBCURLPrefix()) &&
                 ! _parameters.getURL().startsWith(SQLServerUtil.jTDSDriver.getJDBCURLPrefix())) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1}, attribute ''{2}'' is invalid: " +
                    "It does not start with ''{3}'' or ''{4}''.", 
                    element, parentElement, "URL", 
                    SQLServerUtil.MicrosoftDriver.getJDBCURLPrefix(), SQLServerUtil.DataDirectDriver.getJDBCURLPrefix()));
            }
            if (_parameters.getDatabase() != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.", 
                    element, parentElement, "URL", "database"));
            }
            if (_parameters.getServer() != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.", 
                    element, parentElement, "URL", "server"));
            }
            if (_parameters.getPort() != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.", 
                    element, parentElement, "URL", "port"));
            }
        } else {
            // Without a URL the database name may be absent, because checkDatabaseConnectivity
            // resolves it through getDefaultedDatabase; when a name is given it must pass the name
            // rule.
            String databaseName = _parameters.getDatabase();
            if (databaseName != null &&
                ! SQLServerUtil.isValidDatabaseName(databaseName)) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}", 
                    element, parentElement, "database", databaseName));
            }
            syntaxCheckServerAndPort(_parameters, parentElement, element);
        }
        // Runs for both the URL and the server forms.
        checkDriverClassPathUnicity(parentElement);
        // A null or empty user selects Windows authentication (see
        // findSQLServerAuthenticationType), so only a non-empty user is checked against the login
        // rules.
        String user = _parameters.getUser();
        if (user != null && ! user.equals("") &&
            ! SQLServerUtil.isValidUserLogin(user)) {
            throw new BuildException(MessageFormat.format(
                "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}", 
                element, parentElement, "user", user));
        }
        // Each DBA user is held to the same login rule, and the first invalid one ends the check.
        for (NetworkedDatabaseDBA dba: _parameters.getDBAs()) {
            String dbaUser = dba.getUser();
            if (dbaUser != null && ! dbaUser.equals("") &&
                ! SQLServerUtil.isValidUserLogin(dbaUser)) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid: {4}",
                    "<dba>", element, parentElement, "user", dbaUser));
            }
        }
        syntaxCheckJDBCDriverProperties(_parameters, parentElement, element);
    }

    /**
     * Makes sure the configured login can use the database, creating the database or granting
     * access through a DBA when needed, and returns the resolved name, a schema access object and
     * whether this call created the database. Any failure is raised as a BuildException.
     */
    @Override
    public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(
        String kind, String parentElement, boolean databaseMustExist) {
        String element = "<sqlserver>";
        // Rejects a missing or malformed password before any connection is tried.
        passwordCheck(kind, parentElement, element);
        String databaseName = ConfigureDatabaseTask.getDefaultedDatabase(_parameters, kind);
        // An absent user becomes the empty string, which also makes
        // findSQLServerAuthenticationType choose Windows authentication below.
        String user = _parameters.getUser() != null ? _parameters.getUser() : "";
        // This is called after passwordCheck, so a non-empty user has a valid decoded password
        // here; with an empty user (Windows authentication) it may be null.
        char[] decodedPassword = _parameters.getDecodedPassword();
        String password = decodedPassword != null ? new String(decodedPassword) : "";
        log(MessageFormat.format("Checking connectivity to {0} database {1} with user ''{2}''...",
                                 kind, databaseName, user));
        String databaseURL;
        // The driver type is used below without a null check, so this method relies on
        // validateDatabase having accepted the class path.
        AuthenticationType auth = findSQLServerAuthenticationType(_parameters);
        JDBCDriverType driverType = findSQLServerJDBCDriverType(getDriverClassPath());
        // An explicit URL is used as is; otherwise the URL is built from the server, the defaulted
        // port, the authentication type and the resolved database name.
        if (_parameters.getURL() != null) {
            databaseURL = _parameters.getURL();
        } else {
            String hostName = _parameters.getServer();
            // The host alone is validated first, then the host and port together, so a bad host is
            // reported without mentioning the port.
            String error = DatabaseUtil.validateHostNameProlonged(hostName);
            if (error != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                    element, parentElement, "server", error));
            }
            // An absent or empty port gives "1433".
            String port = getDefaultedPort();
            String portError = DatabaseUtil.validateHostNameAndPortProlonged(hostName, port);
            if (portError != null) {
                throw new BuildException(MessageFormat.format(
                    "Element {0} inside {1}: attribute combination {2}, {3} is invalid: {4}",
                    element, parentElement, "server", "port", portError));
            }
            databaseURL = driverType.getJDBCURL(hostName, port, auth, databaseName);
        }
        Map<String,String> connectionProperties = getConnectionProperties(_parameters);
        // The driver is loaded through a class loader over the driver class path, and a null
        // loader means the jars could not be used.
        ClassLoader driverClassLoader = DatabaseUtil.createClassLoader(ConfigureDatabaseTask.pathToFileList(getDriverClassPath()));
        if (driverClassLoader == null) {
            throw new BuildException(Messages.DatabaseUtil_VE_invalid_driver_jar_file);
        }
        // Becomes true only when the database is created below, and is passed into the returned
        // access info.
        boolean freslyCreatedDB = false;
        // Returns null when "SELECT 1" succeeds over this URL, and otherwise returns the
        // SQLException whose error code picks the branch below.
        SQLException e = DatabaseUtil.isConnectableToDatabase(databaseURL, connectionProperties, user, password, driverType.getDriverClassName(), driverClassLoader, "SELECT 1");
        if (e != null) {
            String errorMessage = e.toString();
            // With an explicit URL, no creation or grant is attempted, and every failure ends the
            // run with a message chosen by the error code.
            if (_parameters.getURL() != null) {
                // 18456: login failed, 4060: cannot open the database
                if (e.getErrorCode() == 18456) {
                    throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(_parameters.getURL(), errorMessage));
                } else if (e.getErrorCode() == 4060) {
                    throw new BuildException(MessageFormat.format("The database {0} does not exist, or the login ''{1}'' does not possess the grants to access it.", _parameters.getURL(), user));
                } else {
                    throw new BuildException(ConfigureDatabaseTask.getDatabaseProblemMessage(_parameters.getURL(), errorMessage));
                }
            } else {
                // Without a URL, the user login is first tested against the server on its own, so
                // a wrong password is reported as an authentication problem rather than as a
                // missing database; a null result counts as not proven wrong and continues.
                String hostName = _parameters.getServer();
                String port = getDefaultedPort();
                if (Boolean.FALSE.equals(SQLServerUtil.isUserLoginValid(auth, user, password, hostName, port, connectionProperties, driverType, driverClassLoader))) {
                    throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(databaseName, null));
                }
                if (e.getErrorCode() == 4060) {
                    // database does not exist or the user does not have the rights to access it: 
                    if (databaseMustExist) {
                        throw new BuildException(MessageFormat.format
                            ("An error occurred while tyring to access the database \"{0}\": the database might not exist, the credentials of user \"{1}\" might not be valid or user \"{1}\" does not own the proper rights. Rerun this ant script when the database is accessible.",
                                    databaseName, user));
                    }
                    // Error 4060 with the database allowed to be missing needs at least one DBA,
                    // because only a DBA can create the database or grant access to it.
                    if (_parameters.getDBAs().size() == 0) {
                        throw new BuildException(MessageFormat.format(
                                "Element {0} inside {1} lacks an element {2}, " +
                                "but it is needed to create the database or to grant the login access to the database.", 
                                element, parentElement, "<dba>"));
                    } else {
                        // The first loop checks every DBA and keeps each decoded password, keyed
                        // by DBA, for the creation or grant loop; one bad DBA ends the run even if
                        // another one would succeed.
                        Map<NetworkedDatabaseDBA,String> dbaPasswords = new HashMap<NetworkedDatabaseDBA,String>();
                        for (NetworkedDatabaseDBA dba: _parameters.getDBAs()) {
                            // A DBA with an empty user uses Windows authentication and an empty
                            // password, so no password is fetched for it.
                            String dbaUser = dba.getUser() != null ? dba.getUser() : "";
                            AuthenticationType dbaAuth = findSQLServerAuthenticationType(dba);
                            char[] dbaPassword;
                            if (dbaAuth == AuthenticationType.WindowsAuth) {
                                dbaPassword = new char[] {};
                            } else {
                                // The kind selects which property name is used to look up the DBA
                                // password: "Ralsalor", "RalsalorReports", "ApplicationCenter" and
                                // "RalsalorAdmin" each have their own, and any other kind passes
                                // null.
                                dbaPassword = getFetchDecodeDBAPassword(
                                        dba, 
                                        kind.equals("Ralsalor") ? AntTaskConstants.Ralsalor_Database_AdministratorPassword :
                                        kind.equals("RalsalorReports") ? AntTaskConstants.RalsalorReports_Database_AdministratorPassword :
                                        kind.equals("ApplicationCenter") ? AntTaskConstants.AppCenter_Database_AdministratorPassword :
                                        kind.equals("RalsalorAdmin") ? AntTaskConstants.WLAdmin_Database_AdministratorPassword : null,
                                        dbaUser, hostName);
                                // A null result means no password could be obtained for this DBA.
                                if (dbaPassword == null) {
                                    throw new BuildException(MessageFormat.format(
                                            "Element {0} inside {1} inside {2} lacks an attribute " +
                                            "''{3}''.",
                                            "<dba>", element, parentElement, "password"));
                                }
                                if ( ! SQLServerUtil.isValidPassword(new String(dbaPassword))) {
                                    throw new BuildException(MessageFormat.format(
                                            "Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid.",
                                            "<dba>", element, parentElement, "password"));
                                }
                            }
                            // check the DBA credentials:
                            if (Boolean.FALSE.equals(SQLServerUtil.isUserLoginValid(dbaAuth, dbaUser, new String(dbaPassword), hostName, port, connectionProperties, driverType, driverClassLoader))) {
                                // Only a definite false result fails here; a null result goes on
                                // to the permission check.
                                throw new BuildException(MessageFormat.format("DBA login ''{0}'': {1}", dbaUser, Messages.Credentials_VE_wrong_user_name_or_password));
                            }
                            // check the DBA has the permission to create a database:
                            if ( ! SQLServerUtil.canCreateDatabases(dbaAuth, dbaUser, new String(dbaPassword), hostName, port, connectionProperties, driverType, driverClassLoader)) {
                                // The DBA must be able to create databases even when the grant
                                // path is taken later.
                                throw new BuildException(MessageFormat.format("DBA login ''{0}'' does not have the permission to create a database.", dbaUser));
                            }
                            dbaPasswords.put(dba, new String(dbaPassword));
                        }
                        // The database is created only when the existence check returns a definite
                        // false; true or null leads to the grant path.
                        boolean mustCreateDatabase = Boolean.FALSE.equals(SQLServerUtil.isDatabaseExisting(databaseName, auth, user, password, hostName, port, connectionProperties, driverType, driverClassLoader));
                        String creationErrorMessage;
                        if (mustCreateDatabase) {
                            // Set before the attempt; if every DBA fails, the exception below
                            // means the flag is never returned.
                            freslyCreatedDB = true; 
                            log(MessageFormat.format("Creating database {0}...", databaseName));
                            creationErrorMessage = null;
                            // DBAs are tried in the order they were declared, and the first
                            // success stops the loop. For example, if A fails with "x" and B
                            // succeeds, the result is null; if both fail with "x" and "y", "x" is
                            // reported.
                            for (NetworkedDatabaseDBA dba: _parameters.getDBAs()) {
                                String dbaUser = dba.getUser() != null ? dba.getUser() : "";
                                AuthenticationType dbaAuth = findSQLServerAuthenticationType(dba);
                                String dbaErrorMessage = 
                                    SQLServerUtil.createDatabase(databaseName, auth, user, password, 
                                                                 dbaAuth, dbaUser, dbaPasswords.get(dba), 
                                                                 hostName, port, connectionProperties, driverType, driverClassLoader, getLogWriter());
                                if (dbaErrorMessage == null) {
                                    // successfully created by this DBA.
                                    creationErrorMessage = null;
                                    break; 
                                } else {
                                    // this DBA could not create the database.
                                    // However this is not conclusive, as another DBA can successfully create the DB.
                                    // Therefore we store this error before we try the other DBAs.
                                    // If all DBAs are not able to create a database, then we report this error.
                                    if (creationErrorMessage == null) {
                                        creationErrorMessage = dbaErrorMessage;
                                    }
                                }
                            }
                            // Non-null only when no DBA succeeded, because a success resets it to
                            // null before breaking.
                            if (creationErrorMessage != null) {
                                throw new BuildException(MessageFormat.format("Database creation failed: {0}", creationErrorMessage));
                            }
                        } else { // must grant user access to the existing database:
                            log(MessageFormat.format("Database {0} exists.", databaseName));
                            log(MessageFormat.format("Granting login {0} access to database {1}...", user, databaseName));
                            String firstErrorMessage = null;
                            // Same first-success, first-error rule as the creation loop, here
                            // granting the user access to the existing database.
                            for (NetworkedDatabaseDBA dba: _parameters.getDBAs()) {
                                String dbaUser = dba.getUser() != null ? dba.getUser() : "";
                                AuthenticationType dbaAuth = findSQLServerAuthenticationType(dba);
                                String dbaErrorMessage = 
                                    SQLServerUtil.grantLoginAccessToDatabase(databaseName, auth, user, password, 
                                                                             dbaAuth, dbaUser, dbaPasswords.get(dba),
                                                                             hostName, port, connectionProperties, driverType, driverClassLoader, getLogWriter());
                                if (dbaErrorMessage == null) {
                                    // successfully granted by this DBA
                                    firstErrorMessage = null;
                                    break;
                                } else {
                                    // this DBA could not grant the access.
                                    // However this is not conclusive, as another DBA can successfully
                                    // grant the access to the DB.
                                    // Therefore we store this error before we try the other DBAs.
                                    // If all DBAs are not able to grant user access, 
                                    // then we report the first error.
                                    if (firstErrorMessage == null) {
                                        firstErrorMessage = dbaErrorMessage;
                                    }
                                }
                            }
                            if (firstErrorMessage != null) {
                                throw new BuildException(MessageFormat.format("Failed to grant login ''{0}'' access to database {1}: {2}", 
                                                                              user, databaseName, firstErrorMessage));
                            }
                        }
                    }
                } else if (e.getErrorCode() == 18456) {
                    // A login failure inside the database after the server-level login check did
                    // not return false is still reported as an authentication problem.
                    throw new BuildException(ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(databaseName, errorMessage));
                } else {
                    throw new BuildException(ConfigureDatabaseTask.getDatabaseProblemMessage(databaseName, errorMessage));
                }
            }
        } else { 
            // The test query succeeded, so nothing is created or granted and the flag stays false.
            log(MessageFormat.format("Database {0} exists.", databaseName));
        }
        // Built with the final URL, credentials and loader; the SQL Server variant takes no schema
        // argument.
        DatabaseSchemaAccess dbs = new SQLServerSchemaAccess(databaseURL, connectionProperties, user, password, getDriverClassPath(), driverClassLoader);
        log(MessageFormat.format("Connection to database {0} succeeded.", databaseName));
        log(MessageFormat.format("Connection to {0} database {1} with user ''{2}''" +
                                 "succeeded.", kind, databaseName, user));
        // The data directory stays empty for SQL Server.
        String dataDir = "";
        return new ConfigureDatabaseTask.DatabaseAccessInfo(databaseName, dbs, null, dataDir, freslyCreatedDB, null);
    }

    /**
     * Password rules apply only to SQL Server authentication (a non-empty user); with an empty or
     * absent user nothing is checked. A missing password or one that fails the format rule is
     * fatal. An empty password, and for kind "RalsalorReports" one that DatabaseUtil flags for
     * BIRT, only print warnings to standard error.
     */
    @Override
    protected void passwordCheck(String kind, String parentElement, String element) throws BuildException {
        String user = _parameters.getUser();
        char[] password = getDefaultedUserPassword(_parameters, kind);
        if (user != null && ! user.equals("")) { 
            if (password == null) {
                throw new BuildException(MessageFormat.format(
                        "Element {0} inside {1} lacks an attribute ''{2}''.",
                        element, parentElement, "password"));
            }
            if ( ! SQLServerUtil.isValidPassword(new String(password))) {
                throw new BuildException(MessageFormat.format(
                        "Element {0} inside {1}, attribute ''{2}'' is invalid.",
                        element, parentElement, "password"));
            }
            if (password.length == 0) {
                System.err.println("Warning:"); 
                System.err.println(MessageFormat.format(
                        "Security risk: Element {0} inside {1}, attribute ''{2}'' is empty.",
                        element, parentElement, "password"));
            }            
            if (kind.equals("RalsalorReports")) {
                String warning = DatabaseUtil.isPasswordSuitableForBIRT(new String(password)); 
                if (warning != null) {
                    System.err.println("Warning:"); 
                    System.err.println(MessageFormat.format(
                            "Element {0} inside {1}, attribute ''{2}'' is not appropriate: {3}",
                            element, parentElement, "password", warning));
                }
            }            
        }
    }
          
    /**
     * A non-empty user selects SQL Server authentication, and a null or empty user selects Windows
     * authentication; for example, user "" gives WindowsAuth.
     */
    private AuthenticationType findSQLServerAuthenticationType(SQLServerParameters parameters) {
        String user = parameters.getUser();
        if (user != null && !user.equals("")) {
            return AuthenticationType.SQLServerAuth;
        } else {
            return AuthenticationType.WindowsAuth;
        }
    }
  
    @Override
    public String getDefaultedPort() {
        String port = _parameters.getPort();
        // An empty attribute is treated like an absent one.
        if (port == null || port.equals("")) {
            port = "1433";
        }
        return port;
    }

    /**
     * Same rule as for the main parameters, applied to a DBA, so each DBA can use its own
     * authentication type.
     */
    private AuthenticationType findSQLServerAuthenticationType(NetworkedDatabaseDBA dba) {
        String user = dba.getUser();
        if (user != null && !user.equals("")) {
            return AuthenticationType.SQLServerAuth;
        } else {
            return AuthenticationType.WindowsAuth;
        }
    }
    
}
