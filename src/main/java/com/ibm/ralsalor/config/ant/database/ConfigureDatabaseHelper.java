package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.DatabaseKinds;
import com.ibm.ralsalor.config.ant.database.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.database.types.DatabaseParameters;
import com.ibm.ralsalor.config.ant.database.types.DerbyParameters;
import com.ibm.ralsalor.config.ant.database.types.JDBCDriverProperty;
import com.ibm.ralsalor.config.ant.database.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseDBA;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseParameters;
import com.ibm.ralsalor.config.ant.database.types.OracleParameters;
import com.ibm.ralsalor.config.ant.database.types.SQLServerParameters;
import com.ibm.ralsalor.config.ant.internal.PasswordUtil;
import com.ibm.ralsalor.config.helper.database.CheckDatabaseExistence;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecUtil;
import com.ibm.ralsalor.config.util.exec.Session;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;

/**
 * Base class for the configuration database helpers.
 * There are subclasses per DBMS.
 *
 * A subclass likely must define or override each of the following:
 *   validateDatabase
 *   syntaxCheck
 *   passwordCheck
 *   checkDatabaseConnectivity
 *   getDefaultedPort
 *
 */
public abstract class ConfigureDatabaseHelper {
	/**
	 * Owning task; driver class paths, logging, the project and SQL execution all go through it.
	 */
	private ConfigureDatabaseTask		_task;
    private PrintWriter                 logWriter;


	protected ConfigureDatabaseHelper(ConfigureDatabaseTask _task) {
		this._task = _task;
        setLogWriter();
	}


    protected PrintWriter getLogWriter() {
        return logWriter;
    }


    /**
     * Database logging goes to standard output only when the environment variable MFP_DATABASE_LOG
     * is exactly "true". Otherwise output lands in an in-memory buffer, so getLogWriter never
     * returns null and callers need no checks.
     */
    private void setLogWriter() {
        boolean loggingEnabled = "true".equals(System.getenv("MFP_DATABASE_LOG"));
        if (loggingEnabled) {
            logWriter = new PrintWriter(System.out, true);
        }
        else {
            logWriter = new PrintWriter(new StringWriter());
        }
    }


	/**
	 * Picks the subclass from the runtime type of params. A parameters type not listed here, or
	 * null, ends in IllegalStateException.
	 */
	public static ConfigureDatabaseHelper makeDatabaseHelper(
			ConfigureDatabaseTask task, DatabaseParameters params) {
		if (params instanceof SQLServerParameters) {
            return new ConfigureHelperSQLServer(task, (SQLServerParameters) params);
        }
		if (params instanceof OracleParameters) {
            return new ConfigureHelperOracle(task, (OracleParameters) params);
        }
		if (params instanceof MySQLParameters) {
            return new ConfigureHelperMySQL(task, (MySQLParameters) params);
        }
		if (params instanceof DerbyParameters) {
            return new ConfigureHelperDerby(task, (DerbyParameters) params);
        }
		if (params instanceof DB2Parameters) {
            return new ConfigureHelperDB2(task, (DB2Parameters) params);
        }
		throw new IllegalStateException();
	}


	abstract public void validateDatabase(String parentElement) throws BuildException;


	/**
     * Does miscellaneous syntax checks on the parameters that don't warrant
     * having a method of their own. This method is called when the kind of database is known, but
     * before password(s), DBA(s), and driver class paths have been fetched and connectivity attempts are made.
     *
	 * @param databaseKind a kind of database, such as DatabaseKinds.CONFIGURATION_KIND,
     *                        DatabaseKinds.REPORTS_KIND, or DatabaseKinds.APPCENTER_KIND.
	 * @param element a label for use in error messages
	 * @throws BuildException when there are syntax errors in the corresponding element
	 */
    abstract public void syntaxCheck(String databaseKind, String element)
            throws BuildException;


	/**
	 * Does additional syntax checks on password parameters that don't warrant having methods of their own.
	 * This method is called when the kind of database is known and also just before connectivity attempts are made.
	 *
	 * @param databaseKind a kind of database, such as DatabaseKinds.CONFIGURATION_KIND,
     *                        DatabaseKinds.REPORTS_KIND, or DatabaseKinds.APPCENTER_KIND.
	 * @param parentElement the enclosing element, for use in error messages
	 * @param element a label for use in error messages
	 * @throws BuildException when there are syntax errors in the parameters password or useDBA
	 */
    abstract protected void passwordCheck(String databaseKind, String parentElement, String element)
            throws BuildException;


	/**
	 * Attempts to derive connectivity info by getting a connection to the database
     * and making certain conditions hold.
     *
	 * @param databaseMustExist when true, a database that does not exist is an error instead of
     *                        being created
	 * @return a collection of properties about the database, if there were no exceptions thrown
     *                        in the process of getting the connection; otherwise null
	 */
	abstract public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(
            String kind, String parentElement, boolean databaseMustExist);


	/**
	 * Returns the default port number to be used to contact the DBMS.
	 *
	 * @return a default port number or decimal string
	 */
	abstract public String getDefaultedPort();


	/**
	 * Returns the first configured driver class path. It assumes at least one exists, which
	 * checkDriverClassPathUnicity enforces; with none, get(0) throws.
	 */
	protected Path getDriverClassPath() {
		return _task.getDriverClassPaths().get(0);
	}


	protected void log(String msg) {
		_task.log(msg);
	}


    protected void log(String msg, int msgLevel) {
        _task.log(msg, msgLevel);
	}


    /**
     * Validates the credentials of a DBA by opening an SSH session, unless already validated.
     * @param dba is the DBA whose credentials are validated
     * @param kind is the kind of database, such as "Ralsalor" or "RalsalorAdmin"
     * @param parentElement is the name of the enclosing element, for use in error messages
     * @param element is the name of the parameters element whose dba sub-element is being tested
     * @param hostName is the host name
     * @param message is the message to issue if the connection fails
     */
	protected void validateDBACredentials(NetworkedDatabaseDBA dba, String kind, String parentElement, String element,
			String hostName, String message, Set<NetworkedDatabaseDBA> validatedDBAs)
	       throws BuildException {
		// A DBA already in validatedDBAs is skipped, so each distinct DBA opens an SSH session at
		// most once per set.
		if (validatedDBAs.contains(dba)) {
            return;
        }
		// The kind string selects which stored administrator password applies. Any kind other than
		// the four listed passes null as the password role.
		char[] pw = getFetchDecodeDBAPassword(dba,
                kind.equals("Ralsalor")         ? AntTaskConstants.Ralsalor_Database_AdministratorPassword :
                kind.equals("RalsalorReports")  ? AntTaskConstants.RalsalorReports_Database_AdministratorPassword :
                kind.equals("ApplicationCenter") ? AntTaskConstants.AppCenter_Database_AdministratorPassword :
                kind.equals("RalsalorAdmin")    ? AntTaskConstants.WLAdmin_Database_AdministratorPassword :
                null,
                dba.getUser(), hostName);
		// A null password from the fetch is reported as a missing password attribute on the dba
		// element.
		if (pw == null) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
                    "<dba>", element, parentElement, "password")
            );
        }
		Session session;
		try {
			// The session is opened only to prove the credentials work. Nothing is executed
			// through it.
			session = ExecUtil.createSession(dba.getUser(), new String(pw), hostName, message);
		}
        catch (ExecException e) {
			throw new BuildException(MessageFormat.format("Connection via SSH failed for user ''{0}'': {1} Or account locked out.",
                    dba.getUser(), e.getMessage()));
		}
		// The DBA is recorded as validated only after the session opened without an exception.
		session.disconnect();
		validatedDBAs.add(dba);
	}


    /**
     * Returns an empty Path with the task's project.
     * @return an empty Path with the task's project
     */
    protected Path makeProjectPath() {
        return new Path(_task.getProject());
    }


    /**
     * Attempts to connect to a database.
     * @param dbs is the database access information
     * @return true if it succeeded, otherwise false if the reason for failure means that the database does not exist
     * @throws BuildException for any other database access error
     */
    protected boolean testDatabaseExists(DatabaseSchemaAccess dbs) {
        final String databaseURL = dbs.getJDBCURL();
        final String databaseName = databaseURL.substring(databaseURL.lastIndexOf('/') + 1);
        final SQLException error = DatabaseUtil.isConnectableToDatabase(
                                        databaseURL, dbs.getConnectionProperties(), dbs.getUser(),
                                        dbs.getPassword(), dbs.getDriverClassName(), dbs.getDriverClassLoader(),
                                        dbs.getDummyQuery());
        if (error != null) {
            // Only errors the DBMS-specific check classifies as "database does not exist" become a
            // false result. Every other connection error aborts the build after printing the
            // exception class, error code and stack trace.
            if (CheckDatabaseExistence.meansDatabaseNonexistent(error, dbs.getDBMS())) {
                System.out.println(MessageFormat.format("Database {0} does not exist.", databaseName));
                return false;
            }
            else {
                System.err.println(error.getClass().getName() + " " + error.getErrorCode());
                error.printStackTrace();
                throw new BuildException("A database access error occurred. See Java stack trace for details.");
            }
        }
        System.out.println(MessageFormat.format("Database {0} exists.", databaseName));
        return true;
    }


    /**
     * Executes database command lines
     * @param dbs embodies database access credentials
     * @param script is a multiple-line text of SQL commands
     */
    protected void executeSQLCommands(DatabaseSchemaAccess dbs, String script) {
        _task.executeSQL(dbs, script, null);
    }


    /**
     * The server is required and must pass host name validation. The port is optional, and is
     * validated only when it is non-empty.
     */
    protected void syntaxCheckServerAndPort(NetworkedDatabaseParameters params,
    		String parentElement, String element) throws BuildException {
        final String server = params.getServer();
		if (server == null || server.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.",
                    element, parentElement, "server")
            );
        }
		final String msg = DatabaseUtil.validateHostNameImmediately(server);
        if (msg != null) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
                    element, parentElement, "server", msg));
        }

        final String port = params.getPort();
        if (port != null && ! port.equals("")) {
        	final String error = DatabaseUtil.validatePortImmediately(port);
        	if (error != null) {
        		throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
						        				element, parentElement, "port", error) );
			}
        }
	}


	/**
     * Performs a syntax check requiring that the number of classpath elements be exactly one.
	 * @param element is the name of the element, for use in error messages
	 */
    protected void checkDriverClassPathUnicity(String element) throws BuildException {
		// Exactly one <driverClassPath> is required. Zero and more than one are both rejected.
		if (_task.getDriverClassPaths().size() == 0) {
			throw new BuildException(MessageFormat.format("Element {0} lacks an element {1}.",
                    element, "<driverClassPath>") );
        }
		if (_task.getDriverClassPaths().size() > 1) {
			throw new BuildException(MessageFormat.format("Element {0} has more than one element {1}.",
                    element, "<driverClassPath>"));
        }
	}


    /**
	 * Performs a syntax and uniqueness check, and retains only unique properties.
	 * @param params are parameters
	 * @param parentElement is the name of the enclosing element
	 * @param element is the name of the database element whose property subelement is being checked
	 */
	protected void syntaxCheckJDBCDriverProperties(DatabaseParameters params,
			String parentElement, String element) {
		// Prune JDBC driver properties
		// If a name is missing, then throw a syntax error
		// If a property name occurs more than once, then
		//     If the values differ, throw a syntax error; otherwise discard the later occurrences
		Map<String, JDBCDriverProperty> nameMap = new HashMap<String, JDBCDriverProperty>();
		// Keeps first occurrences in their original order, so the pruned list preserves
		// declaration order.
		ArrayList<JDBCDriverProperty> nodupes = new ArrayList<JDBCDriverProperty>();
		for (JDBCDriverProperty property : params.getProperties()) {
		    final String propertyElement = "<property>";
			final String name = property.getName();
			if (name == null || name.equals("")) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
						propertyElement, element, parentElement, "name"));
			}
			// An empty value is allowed here; only a missing value is rejected.
			if (property.getValue() == null) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
						propertyElement, element, parentElement, "value"));
			}
			final JDBCDriverProperty otherProperty = nameMap.get(name);
			if (otherProperty == null) {
				nameMap.put(name, property);
				nodupes.add(property);
			}
            else {
				final String thisValue = property.getValue();
				final String otherValue = otherProperty.getValue();
				// Duplicate names with equal values are silently dropped. Duplicate names with
				// differing values are an error.
				if (! thisValue.equals(otherValue)) {
					throw new BuildException(MessageFormat.format("Two elements {0} inside {1} inside {2} inside {3} exist, with different values.",
							MessageFormat.format("<property name=\"{0}\">", name),
							propertyElement, element, parentElement));
				}
			}
		}
		// The parameters are mutated in place, so later reads of getProperties see the pruned
		// list.
		params.setProperties(nodupes);
	}


    /**
     * Gets the user and password to connect as administrator/owner to the configuration, reports, or application center database.
     * @param params are the database parameters
     * @param databaseKind is the database kind, such as DatabaseKinds.CONFIGURATION_KIND
     * @return the user's password as a char[]
     */
    protected char[] getDefaultedUserPassword(NetworkedDatabaseParameters params, String databaseKind) {
        // A missing user becomes "", and a missing URL is derived from the parameters and kind.
        // Both feed only the prompt text, not the stored credentials.
        final String user = (params.getUser() != null) ? params.getUser() : "";           // user defaults to ""
        final String URL  = params.getURL() != null
                                ? params.getURL()
                                : ConfigureDatabaseTask.getDefaultedDatabase(params, databaseKind);
        return getFetchDecodeUserPassword(params, DatabaseKinds.getPasswordRole(databaseKind), user,  URL);
    }


    /**
     * Fetches, prompts, and decodes the user password.
     * @param params are the database parameters
     * @param role is the context (and for prompting as well as future retrieval)
     * @param what is an opaque prefix of the question, such as the database URL
     * @return the password
     */
    private char[] getFetchDecodeUserPassword(NetworkedDatabaseParameters params, AntTaskConstants.PasswordRole role, Object...  what) {
        final String encoded  = params.getPassword();
        // The what arguments fill the placeholders of the role's prompt format in order.
        final String question = MessageFormat.format(role.promptFMT, what);
        final char[] plain    = PasswordUtil.getPassword(encoded, role.jvmPropertyName, question);
        // The decoded password is stored back on params and also returned, so later connection
        // attempts can reuse it.
        params.setDecodedPassword(plain);
        return plain;
    }


    /**
     * Fetches, prompts, and decodes the database administrator's password.
     * @param params are the database parameters
     * @param role is the context (and for future retrieval)
     * @param what is an opaque prefix of the question, such as the user name and the host's name
     * @return the password
     */
    protected char[] getFetchDecodeDBAPassword(NetworkedDatabaseDBA params, AntTaskConstants.PasswordRole role, Object...  what) {
        final String encoded  = params.getPassword();
        final String question = MessageFormat.format(role.promptFMT, what);
        // Same fetch/decode flow as for the user password, but the result is stored on the DBA
        // element.
        final char[] plain    = PasswordUtil.getPassword(encoded, role.jvmPropertyName, question);
        params.setDecodedPassword(plain);
        return plain;
    }


	/**
	 * Returns null rather than an empty map when there are no properties. Callers must handle
	 * null.
	 */
	protected Map<String, String> getConnectionProperties(DatabaseParameters params) {
		if (params.getProperties().size() > 0) {
			final Map<String, String> connectionProperties = new HashMap<String, String>();
			for (JDBCDriverProperty property : params.getProperties()) {
				final String name = property.getName();
				final String value = property.getValue();
				connectionProperties.put(name, value);
			}
			return connectionProperties;
		}
        return null;
	}
}
