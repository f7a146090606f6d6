package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.AntTaskConstants;
import com.ibm.ralsalor.config.ant.database.types.NetworkedDatabaseDBA;
import com.ibm.ralsalor.config.ant.database.types.OracleParameters;
import com.ibm.ralsalor.config.ant.internal.PasswordUtil;
import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.database.DatabaseUtil;
import com.ibm.ralsalor.config.util.database.OracleUtil;
import com.ibm.ralsalor.config.util.database.Validity;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.Session;
import com.ibm.ralsalor.config.util.exec.SessionsPool;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;

/**
 * Limitations: <ul><li>If the given Oracle user already exists, then this code will not try to
 * repair its permissions.</li></ul>
 */
public class ConfigureHelperOracle extends ConfigureDatabaseHelper {
	
	private OracleParameters _parameters;
	
	/**
	 * The parameters object is kept as given and also receives the decoded SYS and SYSTEM
	 * passwords during connectivity checks.
	 */
	protected ConfigureHelperOracle(ConfigureDatabaseTask task, OracleParameters parameters) {
		super(task);
		_parameters = parameters;
	}
	
	/**
	 * Verifies that the driver class path element contains a jar file that will be recognized as an
	 * Oracle database driver.
	 */
	@Override
	public void validateDatabase(String parentElement) throws BuildException {
		// At least one jar on the driver class path must be recognised as an Oracle driver; the
		// others are ignored.
		Path driverClassPath = getDriverClassPath();
		boolean hasValidOracleDriverJar = false;
		for(String filename : driverClassPath.list()) {
			if( OracleUtil.isValidOracleDriverJar(filename) ) {
				hasValidOracleDriverJar = true;
			}
		}
		if( ! hasValidOracleDriverJar ) {
			throw new BuildException( MessageFormat.format(
					"Element {0} inside {1} does not contain a valid {2} driver jar: {3}",
					"<driverClassPath>", parentElement, "Oracle", driverClassPath.toString() ) );
		}
	}
	
	/**
	 * Performs basic syntax and parameter value checks, but not semantic checks, such as whether
	 * the given database exists or not.
	 */
	@Override
	public void syntaxCheck(String kind, String parentElement) throws BuildException {
		final String oracleElement = "<oracle>";
		// A URL excludes database, server, port, SYSPassword and SYSTEMPassword, since with a URL
		// no database can be created.
		if( _parameters.getURL() != null ) {
			// The new way of defining the database connection.
			String url = _parameters.getURL();
			// Check the database.
			if( ! url.startsWith("jdbc:oracle:") ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is invalid: It does not start with ''{3}''."),
						oracleElement, parentElement, "URL", "jdbc:oracle:" ) );
			}
			if( ! OracleUtil.isValidJDBCURL(url) ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is invalid."),
						oracleElement, parentElement, "URL" ) );
			}
			// Check that other attributes are not specified.
			if( _parameters.getDatabase() != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						oracleElement, parentElement, "URL", "database" ) );
			}
			if( _parameters.getServer() != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						oracleElement, parentElement, "URL", "server" ) );
			}
			if( _parameters.getPort() != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						oracleElement, parentElement, "URL", "port" ) );
			}
			if( _parameters.getSYSPassword() != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						oracleElement, parentElement, "URL", "SYSPassword" ) );
			}
			if( _parameters.getSYSTEMPassword() != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
						oracleElement, parentElement, "URL", "SYSTEMPassword" ) );
			}
		} else {
			// The old way of defining the connection.
			// Check the database.
			String databaseName = _parameters.getDatabase();
			if( databaseName != null ) {
				Validity statusDatabaseName = OracleUtil.isValidSID(databaseName);
				Validity statusServiceName = OracleUtil.isValidServiceName(databaseName);
				// A null Validity from either check accepts the name; otherwise any non-null pair
				// is rejected, with the "invalid" message only when both are invalid and the
				// "unsupported" message in every other case.
				if( (statusDatabaseName == null) || (statusServiceName == null) ) {
					// The name is accepted as a SID or as a service name.
				} else {
					if( statusDatabaseName.isInvalid() && statusServiceName.isInvalid() ) {
						throw new BuildException( MessageFormat.format(
								("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}. It must be an Oracle supported SID or Service Name (Oracle12c only)."),
								oracleElement, parentElement, "database", databaseName ) );
					}
					// Additional message to specify that it also could have been a service name.
					throw new BuildException( MessageFormat.format(
							("Element {0} inside {1}, attribute ''{2}'' is unsupported: {3}. It must be an Oracle supported SID or Service Name (Oracle12c only)."),
							oracleElement, parentElement, "database", databaseName ) );
				}
			}
			// Check the server name and port.
			syntaxCheckServerAndPort(_parameters, parentElement, oracleElement);
		}
		// Check the driver class path.
		checkDriverClassPathUnicity(parentElement);
		// Check the user name.
		String user = _parameters.getUser();
		if( (user == null) || user.equals("") ) {
			throw new BuildException( MessageFormat.format(
					"Element {0} inside {1} lacks an attribute ''{2}''.", oracleElement, parentElement, "user" ) );
		}
		if( ! OracleUtil.isValidUserName(user) ) {
			throw new BuildException( MessageFormat.format(
					("Element {0} inside {1}, attribute ''{2}'' is invalid: {3}"),
					oracleElement, parentElement, "user", user ) );
		}
		// For ApplicationCenter a user name that is problematic with OpenJPA's schema building
		// only prints a warning; it does not stop the build.
		if( kind.equals( "ApplicationCenter" ) ) {
			String warning = OracleUtil.isUserNameProblematicWithOpenJPABuildSchema(user);			
			if( warning != null ) {
				// Reported as a warning only.
				System.err.println("Warning:");
				System.err.println( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is not appropriate: {3}"),
						oracleElement, parentElement, "user", warning ) );
			}
		}
		// Check the administrator login names in the dba elements.
		for(NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
			String dbaUser = dba.getUser();
			if( (dbaUser == null) || dbaUser.equals("") ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
						"<dba>", oracleElement, parentElement, "user" ) );
			}
			if( ! OracleUtil.isValidAdministratorLoginName(dbaUser) ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid: {4}"),
						"<dba>", oracleElement, parentElement, "user", dbaUser ) );
			}
		}
		// Check the JDBC driver property names.
		syntaxCheckJDBCDriverProperties(_parameters, parentElement, oracleElement);
	}
	
	@Override
	public ConfigureDatabaseTask.DatabaseAccessInfo checkDatabaseConnectivity(String kind, String parentElement, boolean databaseMustExist) {
		final String oracleElement = "<oracle>";
		// Check the user password.
		passwordCheck(kind, parentElement, oracleElement);
		// Prepare data.
		String databaseName = ConfigureDatabaseTask.getDefaultedDatabase(_parameters, kind);
		String user = _parameters.getUser();  // A user name is mandatory for Oracle.
		// The password was checked to be present by passwordCheck just above, so decoding it here
		// does not yield null.
		String password = new String(_parameters.getDecodedPassword());
		log( MessageFormat.format( "Checking connectivity to {0} database{1} with user/schema ''{2}''...",
				kind, !databaseName.isEmpty() ? (" " + databaseName) : "", user ) );
		Map<String, String> connectionProperties = getConnectionProperties(_parameters);
		// Get a class loader on the driver jar files.
		ClassLoader driverClassLoader = DatabaseUtil.createClassLoader( ConfigureDatabaseTask.pathToFileList(getDriverClassPath()) );
		// A null class loader means no usable driver jar could be loaded from the class path.
		if( driverClassLoader == null ) {
			throw new BuildException(Messages.DatabaseUtil_VE_invalid_driver_jar_file);
		}
		// Check that the definitions are consistent.
		String hostName = null;
		String port = null;
		String databaseURLWithSID = null;
		String databaseURLWithServiceName = null;
		boolean isServiceName=false;
		boolean databaseExists = false;
		boolean userExists = false;
		if( _parameters.getURL() != null ) {
			// New way of defining the connection.
			SQLException sqlError = DatabaseUtil.isConnectableToDatabase( _parameters.getURL(), connectionProperties, OracleUtil.protectUserName(user),
					password, "oracle.jdbc.OracleDriver", driverClassLoader, "SELECT 1 FROM DUAL" );
			if( sqlError != null ) {
				// Can happen when the database does not exist, or when the credentials are invalid.
				String sqlErrorMessage = sqlError.toString();
				// With an explicit URL there is no fallback between SID and service name: both
				// ORA-12505 and ORA-12514 mean the database is missing, regardless of
				// databaseMustExist. Errors matching neither branch are reported as a database
				// problem.
				if( (sqlErrorMessage.startsWith("java.sql.SQLException: ") || sqlErrorMessage.startsWith("java.sql.SQLRecoverableException: ")) &&
						(sqlErrorMessage.contains("\nORA-12505") || sqlErrorMessage.contains("\nORA-12514" )) ) {
					throw new BuildException(
							MessageFormat.format( "The database {0} does not exist.", _parameters.getURL() ) );
				} else if( sqlErrorMessage.startsWith("java.sql.SQLException: ORA-01017: ") ) {
					// Invalid credentials.
					// We know we cannot connect. Check whether the user name may be misspelled or not.
					String userUppercase = user.toUpperCase(Locale.US);
					// A retry with the uppercased name only enriches the error message; the build
					// still fails. For example "scott" fails while "SCOTT" connects, so the
					// message suggests "SCOTT".
					if( ! userUppercase.equals(user) ) {
						// Try again.
						if( DatabaseUtil.isConnectableToDatabase( _parameters.getURL(), connectionProperties, OracleUtil.protectUserName(userUppercase),
								password, "oracle.jdbc.OracleDriver", driverClassLoader, "SELECT 1 FROM DUAL") == null ) {
							// Works with uppercase version.
							sqlErrorMessage += "\n" + MessageFormat.format( Messages.OracleUtil_meant_uppercase_user_name_FMT, userUppercase );
						}
					}
					throw new BuildException( ConfigureDatabaseTask.getDatabaseAuthenticationProblemMessage(
							_parameters.getURL(), sqlErrorMessage ) );
				} else {
					// Any other error is a problem.
					throw new BuildException( ConfigureDatabaseTask.getDatabaseProblemMessage(
							_parameters.getURL(), sqlErrorMessage ) );
				}
			} else {
				// Connection succeeded.
				databaseExists = true;
				userExists = true;
			}
		} else {
			// The host/port form connects first with a SID URL, then possibly with a service-name
			// URL.
			hostName = _parameters.getServer();
			// Validate the host name.
			String error = DatabaseUtil.validateHostNameProlonged(hostName);
			if( error != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1}, attribute ''{2}'' is invalid: {3}",
						oracleElement, parentElement, "server", error ) );
			}
			// Validate the port.
			port = getDefaultedPort();
			// Validate the host name and port combination.
			String portError = DatabaseUtil.validateHostNameAndPortProlonged( hostName, port );
			if( portError != null ) {
				throw new BuildException( MessageFormat.format(
						"Element {0} inside {1}: attribute combination {2}, {3} is invalid: {4}",
						oracleElement, parentElement, "server", "port", portError ) );
			}
			// Now, check if the database exists and is properly accessible (using a SID).
			databaseURLWithSID = OracleUtil.getJDBCURL(hostName, port, databaseName);
			SQLException sqlErrorSID = DatabaseUtil.isConnectableToDatabase( databaseURLWithSID, connectionProperties, OracleUtil.protectUserName(user),
							password, "oracle.jdbc.OracleDriver", driverClassLoader, "SELECT 1 FROM DUAL");
			if( sqlErrorSID != null ) {
				// Can happen when the database does not exist, or when the credentials are invalid,
				// or when the database name is actually a service name (Oracle 12c).
				String sqlErrorMessageSID = sqlErrorSID.toString();
				// ORA-12505 on the SID URL is the only case that triggers a second attempt with a
				// service-name URL; any other error means the listener recognised the database, so
				// it is taken as existing.
				if( sqlErrorMessageSID.startsWith("java.sql.SQLException: ") && sqlErrorMessageSID.contains("\nORA-12505") ) {
					// Check whether this is a service name (that would be Oracle 12c).
					databaseURLWithServiceName = OracleUtil.getJDBCURLServiceName(hostName, port, databaseName);
					SQLException sqlErrorService = DatabaseUtil.isConnectableToDatabase( databaseURLWithServiceName, connectionProperties, OracleUtil.protectUserName(user),
									password, "oracle.jdbc.OracleDriver", driverClassLoader, "SELECT 1 FROM DUAL");
					if( sqlErrorService != null ) {
						String sqlErrorMessageService = sqlErrorService.toString();
						// On the service-name attempt ORA-12514 means neither the SID nor the
						// service name is known, so the database is treated as absent;
						// SQLRecoverableException is accepted here but not for the SID attempt.
						if( (sqlErrorMessageService.startsWith("java.sql.SQLException: ") || sqlErrorMessageService.startsWith("java.sql.SQLRecoverableException: "))
								&& sqlErrorMessageService.contains("\nORA-12514") ) {
							// The database does not exist.
							if( databaseMustExist ) {
								throw new BuildException( MessageFormat.format(
										"The database \"{0}\" does not exist. Create it first and then rerun this ant script.",
										databaseName ) );
							}
							databaseExists = false;
							userExists = false;
						} else {
							databaseExists = true;
							// Reaching this branch with a service-name error other than ORA-12514
							// means the service name resolved, so only ORA-01017 (bad credentials)
							// lets setup continue, by creating the user.
							if( ! sqlErrorMessageService.startsWith("java.sql.SQLException: ORA-01017: ") ) {
								// Any error other than invalid credentials is a problem.
								throw new BuildException( ConfigureDatabaseTask.getDatabaseProblemMessage(
										databaseName, sqlErrorMessageService ) );
							}
							// Invalid credentials: the user is assumed not to exist yet.
							userExists = false;
							// isServiceName selects the service-name URL later when building the
							// returned connection and is passed to the creation helpers.
							isServiceName=true;	
						}
					} else {
						// Connection succeeded.
						databaseExists = true;
						userExists = true;
						isServiceName=true;
					}
				} else {
					// Other error message.
					databaseExists = true;
					if( ! sqlErrorMessageSID.startsWith("java.sql.SQLException: ORA-01017: ") ) {
						// Any error other than invalid credentials is a problem.
						throw new BuildException( ConfigureDatabaseTask.getDatabaseProblemMessage(
								databaseName, sqlErrorMessageSID ) );
					}
					// Invalid credentials: the user is assumed not to exist yet.
					userExists = false;
				}
			} else {
				// Connection succeeded.
				databaseExists = true;
				userExists = true;
			}
		}
		// The database may or may not already exist.
		// Validate the DBA credentials if we will need to create a database or a user.
		Set<NetworkedDatabaseDBA> validatedDBAs = new HashSet<NetworkedDatabaseDBA>();
		SessionsPool sessionsPool = SessionsPool.getInstance();
		try {
			String oraDBMSVersion = null;
			char[] systemPassword = null;
			String oraDBHome = null;
			// Session-based checks and the SYSTEM password are needed only when something must be
			// created; when both database and user already exist, no DBA session is opened.
			if( !databaseExists || !userExists ) {
				// The Oracle DBMS version is needed, which requires a session on the database host.
				// Get the SYSTEM password in advance.
				systemPassword = getFetchDecodeOracleSYSTEMPassword(
						kind.equals("Ralsalor") ? AntTaskConstants.Ralsalor_Database_NewSYSTEMPassword :
						kind.equals("RalsalorReports") ? AntTaskConstants.RalsalorReports_Database_NewSYSTEMPassword :
						kind.equals("ApplicationCenter") ? AntTaskConstants.AppCenter_Database_NewSYSTEMPassword :
						kind.equals("RalsalorAdmin") ? AntTaskConstants.WLAdmin_Database_NewSYSTEMPassword :
						null, "SYSTEM", databaseName);
				// syntaxCheck will not have complained if this password is missing.
				if( systemPassword == null ) {
					throw new BuildException( MessageFormat.format(
							"Database {0} or user {1} does not yet exist, and element {2} inside {3} lacks an attribute ''{4}''.",
							databaseName, user, oracleElement, parentElement, "SYSTEMPassword" ) );
				}
				Validity status = OracleUtil.isValidPassword( new String(systemPassword) );
				if( status != null ) {
					if( status.isInvalid() ) {
						throw new BuildException( MessageFormat.format(
								("Element {0} inside {1}, attribute ''{2}'' is invalid."),
								oracleElement, parentElement, "SYSTEMPassword" ) );
					}
					if( status.isUnsupported() ) {
						throw new BuildException( MessageFormat.format(
								("Element {0} inside {1}, attribute ''{2}'' is unsupported."),
								oracleElement, parentElement, "SYSTEMPassword" ) );
					}
				}
				// Check the DBA credentials.
				if( _parameters.getDBAs().size() == 0 ) {
					// At least one <dba> element is required because the DBMS version is read
					// through a remote session on the database host.
					throw new BuildException( MessageFormat.format(
							"Element {0} inside {1} lacks an element {2}, but it is needed to perform checks on the database server.",
							oracleElement, parentElement, "<dba>" ) );
				}
				for(NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
					// Validate the DBA credentials.
					validateDBACredentials( dba, kind, parentElement, oracleElement, hostName, OracleUtil.getCannotConnectMessage(hostName), validatedDBAs );
					Session session = null;
					try {
						// Establish a session with the remote host.
						sessionsPool.initializeSession( hostName, dba.getUser(), new String(dba.getDecodedPassword()), OracleUtil.getCannotConnectMessage(hostName) );
						session = sessionsPool.getSession( hostName, dba.getUser(), new String(dba.getDecodedPassword()) );
						// Get the Oracle DBMS Version.
						if(oraDBMSVersion == null){
							oraDBHome = OracleUtil.getOracleHome(session, port, getLogWriter());
							oraDBMSVersion = OracleUtil.getOracleDBMSVersion(session, oraDBHome, getLogWriter());
						}
					} catch (ExecException e) {
						throw new BuildException( MessageFormat.format( ("Command execution error: {0}"), e.getMessage() ) );
					} catch (OracleUtil.GetOracleHomeException e) {
						throw new BuildException( MessageFormat.format( ("Could not get the Oracle Home. The error message is: {0}"), e.getMessage() ) );
					} catch (OracleUtil.OraDBMSVersionException e) {
						throw new BuildException( MessageFormat.format( ("Could not get the Oracle version. The error message is: {0}"), e.getMessage() ) );
					} catch (IOException e) {
						throw new BuildException( MessageFormat.format( ("Could not get the Oracle version. The error message is: {0}"), e.getMessage() ) );
					}
					
					// The version check runs once per DBA, but oraDBMSVersion is fetched only by
					// the first session, so every DBA repeats the same 12 checks against its own
					// session. The CDB check needs the SYSTEM password, which is always non-null
					// here because the branch threw earlier when it was missing.
					if(oraDBMSVersion != null && oraDBMSVersion.startsWith("12")){
						 //The database must already exist
						 if( ! databaseExists )
							 throw new BuildException( MessageFormat.format( ("The DBMS version is Oracle {0} and the database \"{1}\" does not exist. Create the database first using dbca and then rerun this ant script."), oraDBMSVersion, databaseName ) );
						 //The database must be a Pluggable Database or a Non-CDB
						 boolean isDatabaseCDB=false;
						 try {
							  isDatabaseCDB = OracleUtil.isDatabaseCDB(session, databaseName, isServiceName, port, new String(systemPassword), oraDBHome, getLogWriter());
						 }  catch (ExecException e) {
								throw new BuildException( MessageFormat.format( ("Command execution error: {0}"), e.getMessage() ) );
						 }  catch (OracleUtil.IsDatabaseCDBException e) {
								throw new BuildException( MessageFormat.format( ("Could not check wether the Oracle database is a CDB or not. The error message is: {0}"), e.getMessage() ) );
						 }
						 if(isDatabaseCDB){
		                     throw new BuildException( MessageFormat.format( ("The Oracle {0} database {1} is a CDB. You must provide the name of either a pluggable or a stand-alone database.."), "12c", databaseName ) );
						 }
					}
				}
			}
			
			boolean freslyCreatedDB = false;
			
			// Create the database and/or the user only when needed.
			if( ! databaseExists ) {
				// Create the database.
				log( MessageFormat.format("Database {0} does not exist.", databaseName) );
				// oraDBMSVersion is non-null here only because reaching this point with
				// databaseExists false means the DBA loop above ran and set it; a version starting
				// with neither "11" nor "12" skips the dot check. The nested if has no braces, so
				// only the dot test depends on the "11" prefix; freslyCreatedDB is set for every
				// version.
				if(oraDBMSVersion.startsWith("11"))
				 if(databaseName.indexOf('.') > -1){
					 throw new BuildException( MessageFormat.format( ("The database {0} cannot be created because its name is not a SID but a service name (it contains dot). Please provide an Oracle SID with the Oracle DBMS version {1}."), databaseName, oraDBMSVersion ) );
				 }
				freslyCreatedDB = true;
				char[] sysPassword = getFetchDecodeOracleSYSPassword(
						kind.equals("Ralsalor") ? AntTaskConstants.Ralsalor_Database_NewSYSPassword :
						kind.equals("RalsalorReports") ? AntTaskConstants.RalsalorReports_Database_NewSYSPassword :
						kind.equals("ApplicationCenter") ? AntTaskConstants.AppCenter_Database_NewSYSPassword :
						kind.equals("RalsalorAdmin") ? AntTaskConstants.WLAdmin_Database_NewSYSPassword :
						null, "SYS", databaseName);
				// syntaxCheck will not have complained if this password is missing.
				if( sysPassword == null ) {
					throw new BuildException( MessageFormat.format(
							"Database {0} does not yet exist, and element {1} inside {2} lacks an attribute ''{3}''.",
							databaseName, oracleElement, parentElement, "SYSPassword" ) );
				}
				Validity status = OracleUtil.isValidPassword( new String(sysPassword) );
				if( status != null ) {
					if( status.isInvalid() ) {
						throw new BuildException( MessageFormat.format(
								("Element {0} inside {1}, attribute ''{2}'' is invalid."),
								oracleElement, parentElement, "SYSPassword" ) );
					}
					if( status.isUnsupported() ) {
						throw new BuildException( MessageFormat.format(
								("Element {0} inside {1}, attribute ''{2}'' is unsupported."),
								oracleElement, parentElement, "SYSPassword" ) );
					}
				}
				String creationErrorMessage = null;
				log( MessageFormat.format( "Creating database {0} (this may take 15 minutes) ...", databaseName) );
				// Only DBAs that passed validateDBACredentials are tried, whose sessions were
				// opened above; the first success clears any earlier error and stops the loop, so
				// failure is reported only when every DBA failed, with the first DBA's message.
				for(NetworkedDatabaseDBA dba : validatedDBAs) {
					// Get the session.
					Session session = sessionsPool.getSession( hostName, dba.getUser(), new String(dba.getDecodedPassword()) );
					// Create the database.
					String dbaErrorMessage = OracleUtil.createDatabase( session, databaseName, isServiceName, oraDBHome, new String(sysPassword), new String(systemPassword), user, password,
							hostName, port, connectionProperties, driverClassLoader, getLogWriter() );
					if( dbaErrorMessage == null ) {
						// Success!
						creationErrorMessage = null;
						break;
					} else if( creationErrorMessage == null ) {
						// Only keep the first error message.
						creationErrorMessage = dbaErrorMessage;
					}
				}
				if( creationErrorMessage != null ) {
					// Failure.
					throw new BuildException( MessageFormat.format( "Database creation failed: {0}", creationErrorMessage ) );
				}
			} else if( ! userExists ) {
				// Create the user.
				log( MessageFormat.format("Adding user ''{0}'' to database {1}...", user, databaseName) );
				String firstErrorMessage = null;
				// Unlike database creation, this loop walks all configured DBAs rather than
				// validatedDBAs; the first success clears the stored error and stops, so an error
				// surfaces only if every DBA failed.
				for(NetworkedDatabaseDBA dba : _parameters.getDBAs()) {
					// Get the session.
					Session session = sessionsPool.getSession( hostName, dba.getUser(), new String(dba.getDecodedPassword()) );
					// Add the user.
					String dbaErrorMessage = OracleUtil.createUserInDatabase( session, databaseName, isServiceName, oraDBHome, new String(systemPassword), user, password,
							hostName, port, connectionProperties, driverClassLoader, getLogWriter() );
					if( dbaErrorMessage == null ) {
						// Success!
						firstErrorMessage = null;
						break;
					} else if( firstErrorMessage == null ) {
						// Only keep the first error message.
						firstErrorMessage = dbaErrorMessage;
					}
				}
				if( firstErrorMessage != null ) {
					// Failure.
					throw new BuildException(MessageFormat.format(
							"Failed to create user ''{0}'' in database {1}: {2}", user, databaseName, firstErrorMessage));
				}
			}
			
			// Build a connection object to return to the caller.
			
			String databaseURL;
			if( _parameters.getURL() != null ) {
				databaseURL = _parameters.getURL();
			} else {
				// Only the host/port form reaches here; isServiceName is true only when the SID
				// URL failed with ORA-12505 and the service-name URL then resolved.
				if(isServiceName)
					databaseURL = databaseURLWithServiceName;	
				else
					databaseURL = databaseURLWithSID;
			}
			DatabaseSchemaAccess dbs = new OracleSchemaAccess(databaseURL, connectionProperties, user,
					password, getDriverClassPath(), driverClassLoader);
			log(MessageFormat.format("Connection to {0} database{1} with user/schema ''{2}'' succeeded.", kind, !databaseName.isEmpty() ? (" " + databaseName) : "", user));
			// Here, we currently have no database size information.
			String dataDir = "";
			// No database size information is available, so null is passed, and the data directory
			// is empty.
			return new ConfigureDatabaseTask.DatabaseAccessInfo(databaseName, dbs, null, dataDir, freslyCreatedDB, null);
		} finally {
			// Sessions opened by initializeSession are shared through the singleton pool and are
			// always closed here, on success or on any BuildException thrown above.
			sessionsPool.disconnectSessions();
		}
	}

	@Override
	public String getDefaultedPort() {
		String port = _parameters.getPort();
		if( (port == null) || port.equals("") ) {
			// 1521 is used when the port attribute is absent or empty.
			port = "1521";
		}
		return port;
	}

	@Override
	protected void passwordCheck(String kind, final String parentElement, final String oracleElement) throws BuildException {
		char[] password = getDefaultedUserPassword(_parameters, kind);
		if( password == null ) {
			// Missing password.
			throw new BuildException( MessageFormat.format(
					"Element {0} inside {1} lacks an attribute ''{2}''.",
					oracleElement, parentElement, "password" ) );
		}
		Validity status = OracleUtil.isValidPassword( new String(password) );
		if( status != null ) {
			if( status.isInvalid() ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is invalid."),
						oracleElement, parentElement, "password" ) );
			}
			if( status.isUnsupported() ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is unsupported."),
						oracleElement, parentElement, "password" ) );
			}
		}
		// For RalsalorReports the password must also suit BIRT; unlike the ApplicationCenter
		// user-name check, an unsuitable password is an error.
		if( kind.equals( "RalsalorReports" ) ) {
			// Additional requirements related to BIRT.
			String warning = DatabaseUtil.isPasswordSuitableForBIRT(new String(password));			
			if( warning != null ) {
				throw new BuildException( MessageFormat.format(
						("Element {0} inside {1}, attribute ''{2}'' is not appropriate: {3}"),
						oracleElement, parentElement, "password", warning ) );
			}
		}
	}
	
	/**
	 * The SYS attribute value, a JVM property or an interactive prompt may supply the password, as
	 * PasswordUtil decides; the result, possibly null, is stored back into the parameters before
	 * returning.
	 */
	private char[] getFetchDecodeOracleSYSPassword( AntTaskConstants.PasswordRole role, Object ... params )
	{
		String        password        = _parameters.getSYSPassword();
		String        prompt          = MessageFormat.format( role.promptFMT, params );
		char[]        decodedPassword = PasswordUtil.getPassword( password, role.jvmPropertyName, prompt );
		
		_parameters.setDecodedSYSPassword( decodedPassword );
		
		return decodedPassword;
	}
	
	/**
	 * Same as the SYS variant but for SYSTEM; the stored and returned value may be null, which
	 * callers must reject.
	 */
	private char[] getFetchDecodeOracleSYSTEMPassword( AntTaskConstants.PasswordRole role, Object ... params )
	{
		String        password        = _parameters.getSYSTEMPassword();
		String        prompt          = MessageFormat.format( role.promptFMT, params );
		char[]        decodedPassword = PasswordUtil.getPassword( password, role.jvmPropertyName, prompt );
		
		_parameters.setDecodedSYSTEMPassword( decodedPassword );
		
		return decodedPassword;
	}
}
