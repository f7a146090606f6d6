package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.osenv.UnixUtil;
import com.ibm.ralsalor.config.util.osenv.WindowsUtil;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.exec.ExecUtil;
import com.ibm.ralsalor.config.util.exec.SSHUtil;
import com.ibm.ralsalor.config.util.exec.Session;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class OracleUtil {
	
	public static final String DriverClassName = "oracle.jdbc.OracleDriver";
	public static final String DummyQuery = "SELECT 1 FROM DUAL";
	
	private static final boolean dbcaVerbose = false;
	private static final boolean sqlVerbose = false;

	// ---------------------------------------------------------------------------------
	//
	// JDBC URI
	//
	// ---------------------------------------------------------------------------------
	
	public static String getJDBCURL(String hostName, String port, String databaseName) {
		return "jdbc:oracle:thin:@"+hostName+":"+port+":"+databaseName; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * The URL of a database given by its service name instead of its SID.
	 */
	public static String getJDBCURLServiceName(String hostName, String port, String serviceName) {
		return "jdbc:oracle:thin:@//"+hostName+":"+port+"/"+serviceName; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Accepts a URL of an Oracle driver: jdbc:oracle:&lt;driver type&gt;:[user/password]@&lt;database&gt;.
	 */
	public static boolean isValidJDBCURL(String url) {
		return url.matches("jdbc:oracle:[a-z0-9]+:[^@\\s]*@\\S+"); //$NON-NLS-1$
	}

	// ---------------------------------------------------------------------------------
	//
	// Driver JAR
	//
	// ---------------------------------------------------------------------------------
	
	public static boolean isValidOracleDriverJar(String filename) {
		// Accepts only an existing regular .jar file whose zip entries contain the Oracle driver
		// class. An unreadable or corrupt zip gives false.
		if (!filename.endsWith(".jar")) //$NON-NLS-1$
			return false;
		File file = new File(filename);
		if (!file.exists())
			return false;
		if (!file.isFile())
			return false;
		try {
			ZipFile zf = new ZipFile(file);
			boolean hasIt = zf.getEntry("oracle/jdbc/OracleDriver.class")!=null; //$NON-NLS-1$
			zf.close();
			return hasIt;
		}
		catch (IOException e) {
			return false;
		}
	}
	
	public static File[] getDriverClassPath(String driverJarFileName) {
		return new File[] { new File(driverJarFileName) };
	}
	
	// ---------------------------------------------------------------------------------
	//
	// Parameter validation
	//
	// ---------------------------------------------------------------------------------
	
	public static boolean isValidDatabaseName(String s) {
		// Allows 1 to 8 characters from [0-9A-Za-z_#$]. An empty string is rejected. A null
		// argument throws NullPointerException.
		final int n = s.length();
		if (n<=0 || n>8)
			return false;
		for (int i=0; i<n; ++i) {
			char c = s.charAt(i);
			if (
				!((c>='0' && c<='9') || (c>='a' && c<='z') || (c>='A' && c<='Z')
				|| c=='_' || c=='#' || c=='$')
			)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns null when the name is a valid SID, the same rule as isValidDatabaseName.
	 */
	public static Validity isValidSID(String s) {
		return isValidDatabaseName(s) ? null : new Validity(Validity.INVALID);
	}
	
	/**
	 * Returns null when the name is a valid service name: 1 to 64 characters from [0-9A-Za-z_#$.-],
	 * not starting or ending with a dot.
	 */
	public static Validity isValidServiceName(String s) {
		if (!s.matches("[0-9A-Za-z_#$.-]{1,64}") || s.startsWith(".") || s.endsWith(".")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return new Validity(Validity.INVALID);
		return null;
	}
	
	/**
	 * The administrator logs in to the database host, so any non-empty login name without white
	 * space is accepted.
	 */
	public static boolean isValidAdministratorLoginName(String s) {
		return DatabaseUtil.isValidUserName(s) && !s.matches(".*\\s.*"); //$NON-NLS-1$
	}
	
	/**
	 * OpenJPA builds the schema in the upper-case name of the user, so a user name that must be
	 * quoted (see protectUserName) is a problem for it.
	 * @return a warning, or null when the name is fine
	 */
	public static String isUserNameProblematicWithOpenJPABuildSchema(String s) {
		if (protectUserName(s).equals(s))
			return null;
		return MessageFormat.format(Messages.OracleUtil_user_name_problematic_OpenJPA_FMT, s, s.toUpperCase(Locale.US));
	}
	
	public static boolean isValidUserName(String s) {
		// Allows 1 to 30 characters from the same set as isValidDatabaseName.
		final int n = s.length();
		if (n<=0 || n>30)
			return false;
		for (int i=0; i<n; ++i) {
			char c = s.charAt(i);
			if (
				!((c>='0' && c<='9') || (c>='a' && c<='z') || (c>='A' && c<='Z')
				|| c=='_' || c=='#' || c=='$')
			)
				return false;
		}
		return true;
	}
	
	/**
	 * Quotes the name when it has a lowercase letter, is empty, or does not start with a letter.
	 * Oracle folds unquoted names to upper case, so the JDBC login must match the quoted name that
	 * createUser made. For example "scott" becomes "\"scott\"", while "SCOTT" is left as it is.
	 */
	public static String protectUserName(String s) {
		int n = s.length();
		boolean mustProtect = false;
		for (int i=0; i<n; ++i) {
			char c = s.charAt(i);
			if (c>='a' && c<='z') {
				mustProtect = true;
				break;
			}
		}
		if (n==0)
			mustProtect = true;
		else {
			char c = s.charAt(0);
			if (!((c>='a' && c<='z') || (c>='A' && c<='Z')))
				mustProtect = true;
		}
		if (mustProtect) {
			return '"' + s + '"';
		}
		else {
			return s;
		}
	}
	
	/**
	 * Every value passed here has already passed isValidUserName or isValidPassword. Those checks
	 * exclude the double quote, so wrapping the value in quotes cannot end the identifier early.
	 */
	private static String sqlQuote(String s) {
		// TODO: deal with quoted strings
		return '"' + s + '"';
	}
	
	public static Validity isValidPassword(String s) {
		// Uses the same 1 to 30 character rule as user names. Quote characters are excluded, which
		// sqlQuote relies on. Null means valid.
		final int n = s.length();
		if (n<=0 || n>30)
			return new Validity(Validity.INVALID);
		for (int i=0; i<n; ++i) {
			char c = s.charAt(i);
			if (
				!((c>='0' && c<='9') || (c>='a' && c<='z') || (c>='A' && c<='Z')
				|| c=='_' || c=='#' || c=='$')
			)
				return new Validity(Validity.INVALID);
		}
		return null;
	}
	
	/**
	 * Wraps a command in three nested shell layers, applied inside out. The outermost finds
	 * oraInventory from /etc/oraInst.loc. The middle one reads ORACLE_HOME from inventory.xml. The
	 * innermost puts $ORACLE_HOME/bin on PATH. Each outer layer exits with status 1 and a stderr
	 * message if its lookup comes back empty, so the command never runs without a home.
	 */
	private static String commandInOracleUnixEnvironment(String oraDBHome, String encodedCommand) {
		// A known home is used as it is.
		if (oraDBHome != null)
			return "ORACLE_HOME="+UnixUtil.shellQuote(oraDBHome)+"; export ORACLE_HOME; PATH=\"$ORACLE_HOME/bin:$PATH\"; "+encodedCommand;
		// add ORACLE_HOME to PATH
		// UNIX: If the database is up and running, there has to be a value for ORACLE_HOME
		encodedCommand = 
			"PATH=\"$ORACLE_HOME/bin:$PATH\"; "+
			encodedCommand;
		// let the command find ORACLE_HOME
		String sed_extract_home =
			// Linux		<HOME NAME="OraDb11g_home1" LOC="/oracle/product/11.1.0/db_home_1" TYPE="O" IDX="2">
			"s/^.*NAME=\"OraDb11g_home.*LOC=\"\\([^\"]*\\)\".*$/\\1/p";
		encodedCommand = 
			"sed_extract_home='"+sed_extract_home+"'; "+
			"ORACLE_HOME=`sed -n -e \"$sed_extract_home\" < \"$ORA_INVENTORY/ContentsXML/inventory.xml\"`; "+
			"if test -n \"$ORACLE_HOME\"; then "+
			"export ORACLE_HOME; "+
			encodedCommand+
			"; "+
			"else "+
			"echo 'could not find ORACLE_HOME location' 1>&2; exit 1; "+
			"fi";
		// let the command find oraInventory directory
		encodedCommand =
			"ORA_INVENTORY=`sed -n -e 's/^inventory_loc=//p' < /etc/oraInst.loc`; "+
			"if test -n \"$ORA_INVENTORY\"; then "+
			encodedCommand+"; "+
			"else "+
			"echo 'could not find oraInventory location' 1>&2; exit 1; "+
			"fi";
		return encodedCommand;
	}
	
	/**
	 * Reads the Oracle home from the registry and converts it with cygpath before adding BIN to
	 * PATH. There is no check for an empty result.
	 */
	private static String commandInOracleCygwinEnvironment(String oraDBHome, String encodedCommand) {
		// A known home is used as it is.
		if (oraDBHome != null)
			return "orahomedir=`cygpath "+UnixUtil.shellQuote(oraDBHome)+"`; PATH=\"$orahomedir/BIN:$PATH\"; "+encodedCommand;
		// add ORACLE_HOME to PATH
		// TODO: check that view on file system is the same as registry key
		encodedCommand =
			"key='\\HKEY_LOCAL_MACHINE\\SOFTWARE\\ORACLE\\KEY_OraDb11g_home1\\ORACLE_HOME'; "+
			"orahomedir=`regtool get \"$key\"`; orahomedir=`cygpath \"$orahomedir\"`; "+
			"PATH=\"$orahomedir/BIN:$PATH\"; "+
			encodedCommand;
		return encodedCommand;
	}

	/**
	 * Remove normal screen output of Windows CMD prompt.
	 * 
	 * Windows CMD prompts "C:\> " on the screen and there is also an echo
	 * to the command on one line followed by the output of the command.
	 * 
	 * When running a command through an input stream, there is a copy of the
	 * contents of the input stream displayed at the end of the output stream.
	 * 
	 * @param cmdOutput Prompted output of a Windows input stream command.
	 * @return The output of the Windows command.
	 */
	private static String cleanCmdCommandOutput(String cmdOutput) {
		// Everything through the first line that contains '>' is dropped, covering the prompt and
		// the echoed command. If the output has '>' but no newline after it, indexOf returns -1
		// and the whole string is kept. A trailing prompt is cut back to just after the last
		// newline.
		String s = cmdOutput;
		int index = s.indexOf('>');
		if (index>=0) {
			// remove prompt and echo of command
			index = s.indexOf('\n', index+1);
			s = s.substring(index+1);
		}
		if (s.endsWith(">")) { //$NON-NLS-1$
			// remove prompt
			index = s.lastIndexOf('\n');
			s = s.substring(0, index+1);
		}
		return s;
	}
	
	// ---------------------------------------------------------------------------------
	//
	// Exec session error messages for Oracle
	//
	// ---------------------------------------------------------------------------------
	
	public static String getCannotConnectMessage(String hostName) {
		// SSH port
		int port = SSHUtil.SSH_PORT;
		return
			MessageFormat.format(Messages.DatabaseUtil_cannot_connect_FMT, hostName, port)+
			"\n"+
			MessageFormat.format(Messages.OracleUtil_cannot_connect_cause_FMT, hostName, port, "Cygwin", "sshd"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Runs all statements in one sqlplus /nolog session fed through stdin. EXIT is appended so
	 * sqlplus terminates. Returns null on success, otherwise a message. Any stderr output counts
	 * as failure, even when the exit status is 0.
	 */
	private static String createUser(
		Session session,
		String databaseName,
		boolean isServiceName,
		String port,
		String oraDBHome,
		String systemPassword,
		String userName,
		String userPassword,
		PrintWriter logWriter
	) {
		final boolean isWindowsCmdExe = session.isWindowsCmdExe();
		final boolean isWindowsOS = session.isWindowsOS();
		String connectStatement = "CONNECT SYSTEM/"+sqlQuote(systemPassword)+"@"+getConnectIdentifier(databaseName, isServiceName, port); //$NON-NLS-1$ //$NON-NLS-2$
		String createUserStatement = "CREATE USER "+sqlQuote(userName)+" IDENTIFIED BY "+sqlQuote(userPassword)+";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String grantStatement = "GRANT CONNECT, RESOURCE, CREATE VIEW TO "+sqlQuote(userName)+";"; //$NON-NLS-1$ //$NON-NLS-2$
		String disconnectStatement = "DISCONNECT;"; //$NON-NLS-1$
		// A failing CREATE USER or GRANT makes sqlplus exit with a nonzero status.
		String exitOnError = "WHENEVER SQLERROR EXIT FAILURE"; //$NON-NLS-1$
		final String[][] queries = {
			{ connectStatement, exitOnError, createUserStatement, grantStatement, disconnectStatement },
		};
		for (String[] query : queries) {
			StringBuffer qbuf = new StringBuffer();
			for (String q : query) {
				qbuf.append(q);
				qbuf.append('\n');
			}
			qbuf.append("EXIT"); //$NON-NLS-1$
			qbuf.append('\n');
			final String qs = qbuf.toString();
			ByteArrayInputStream stdin;
			try {
				// windows-1252 is a standard Java charset, so the catch is not expected to run. If
				// it did, stdin would be null.
				stdin = new ByteArrayInputStream(qs.getBytes("windows-1252")); //$NON-NLS-1$
			}
			catch (UnsupportedEncodingException e) {
				// Windows code page cannot happen
				e.printStackTrace();
				stdin = null;
			}
			String command = "sqlplus"+(isWindowsOS?".exe":"")+" /nolog"; //$NON-NLS-1$ //$NON-NLS-2$
			logWriter.println(command);
			// Only the log gets masked text; the real passwords still go to sqlplus through stdin.
			// The regexes depend on the exact statement shapes in connectStatement and createUserStatement.
			for (String q : query) {
				// mask the passwords in the log
				logWriter.println(q.replaceAll("IDENTIFIED BY .*;", "IDENTIFIED BY "+sqlQuote("********")+";") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.replaceAll("^CONNECT SYSTEM/.*@", "CONNECT SYSTEM/"+sqlQuote("********")+"@")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (!isWindowsCmdExe) {
				if (isWindowsOS)
					command = commandInOracleCygwinEnvironment(oraDBHome, command);
				else
					command = commandInOracleUnixEnvironment(oraDBHome, command);
				command = UnixUtil.shellSafeCommand(command);
			}
			ExecResult r = session.execCommand(command, stdin);
			if (r.exception!=null) {
				r.exception.printStackTrace();
				return r.exception.toString();
			}
			logWriter.println("Output: "+r.output); //$NON-NLS-1$
			logWriter.println("Error: "+r.error); //$NON-NLS-1$
			if (r.exitStatus != 0 || !r.error.isEmpty())
				return MessageFormat.format(Messages.DatabaseUtil_remote_command_failure_FMT,
					"sqlplus", //$NON-NLS-1$
					(!r.error.isEmpty()
					?r.error
					:MessageFormat.format("exit code {0}", r.exitStatus)) //$NON-NLS-1$
					+(!r.output.isEmpty()?"\n"+r.output:"") //$NON-NLS-1$ //$NON-NLS-2$ 
				);
		}
		return null;
	}
	
	/**
	 * Creates the database with dbca, then its user, through the session on the database host.
	 * @return null on success, else an error message
	 */
	public static String createDatabase(
		Session session,
		String databaseName,
		boolean isServiceName,
		String oraDBHome,
		String sysPassword, String systemPassword,
		String userName,
		String userPassword,
		String hostName,
		String port,
		Map<String, String> connectionProperties,
		ClassLoader driverClassLoader,
		PrintWriter logWriter
	) {
		// All names and passwords are checked before any remote work, because they are later
		// inserted unescaped into shell, sed and SQL text.
		if (!isValidDatabaseName(databaseName))
			throw new IllegalArgumentException("invalid Oracle database name: "+databaseName);
		if (!isValidUserName(userName))
			throw new IllegalArgumentException("invalid Oracle user name: "+userName);
		if (isValidPassword(userPassword) != null)
			throw new IllegalArgumentException("invalid Oracle password for user "+userName);
		if (isValidPassword(sysPassword) != null)
			throw new IllegalArgumentException("invalid Oracle password for user SYS"); //$NON-NLS-1$
		if (isValidPassword(systemPassword) != null)
			throw new IllegalArgumentException("invalid Oracle password for user SYSTEM"); //$NON-NLS-1$
		{
			String errorMessage;
			final boolean isWindowsCmdExe = session.isWindowsCmdExe();
			final boolean isWindowsOS = session.isWindowsOS();
			// dbca is written as dbca.bat on Windows. The global database name is "<sid>.<host>".
			String dbcaCommand =
				"dbca"+(isWindowsOS?".bat":"")+" -silent" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+" -createDatabase" //$NON-NLS-1$
				+" -templateName General_Purpose.dbc" //$NON-NLS-1$
				+" -gdbname "+ExecUtil.commandArgumentQuote(databaseName+"."+hostName, isWindowsCmdExe)
				+" -sid "+ExecUtil.commandArgumentQuote(databaseName, isWindowsCmdExe)
				+" -sysPassword "+ExecUtil.commandArgumentQuote(sysPassword, isWindowsCmdExe)
				+" -systemPassword "+ExecUtil.commandArgumentQuote(systemPassword, isWindowsCmdExe)
				+" -emConfiguration NONE" //$NON-NLS-1$
				+" -characterSet AL32UTF8" //$NON-NLS-1$
				+" -responseFile NO_VALUE" //$NON-NLS-1$
				;
			// This logged line must mirror dbcaCommand, with the passwords masked. Change both
			// together.
			logWriter.println(
				"dbca"+(isWindowsOS?".bat":"")+" -silent" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+" -createDatabase" //$NON-NLS-1$
				+" -templateName General_Purpose.dbc" //$NON-NLS-1$
				+" -gdbname "+ExecUtil.commandArgumentQuote(databaseName+"."+hostName, isWindowsCmdExe)
				+" -sid "+ExecUtil.commandArgumentQuote(databaseName, isWindowsCmdExe)
				+" -sysPassword "+ExecUtil.commandArgumentQuote("********", isWindowsCmdExe)
				+" -systemPassword "+ExecUtil.commandArgumentQuote("********", isWindowsCmdExe)
				+" -emConfiguration NONE" //$NON-NLS-1$
				+" -characterSet AL32UTF8" //$NON-NLS-1$
				+" -responseFile NO_VALUE" //$NON-NLS-1$
				);
			String command = dbcaCommand;
			if (!isWindowsCmdExe) {
				if (isWindowsOS) {
					command = commandInOracleCygwinEnvironment(oraDBHome, command);
				}
				else {
					command = commandInOracleUnixEnvironment(oraDBHome, command);
					// refuse to create a database on Oracle XE
					command =
						"if test -f /etc/oratab; then oratab='/etc/oratab'; else oratab='/var/opt/oracle/oratab'; fi; "+
						"if ! test -f /etc/oraInst.loc && grep '^XE:' \"$oratab\" >/dev/null 2>/dev/null; then "+
						"echo \"Cannot create database on Oracle XE\" 1>&2; "+
						"else "+
						command+"; "+
						"fi";
				}
				command = UnixUtil.shellSafeCommand(command);
			}
			ExecResult r;
			// cmd.exe takes the command as a line on stdin, so the trailing newline is what makes
			// it run. Its output then contains prompts and echoes, which cleanCmdCommandOutput
			// strips afterwards.
			if (isWindowsCmdExe) {
				// command is already encoded-quoted-escaped
				// add a newline so they are executed
				final String cs = command+"\n"; //$NON-NLS-1$
				ByteArrayInputStream stdin;
				try {
					stdin = new ByteArrayInputStream(cs.getBytes("windows-1252")); //$NON-NLS-1$
				}
				catch (UnsupportedEncodingException e) {
					// Windows code page cannot happen
					e.printStackTrace();
					stdin = null;
				}
				r = session.execCommand("cmd.exe", stdin); //$NON-NLS-1$
			}
			else {
				r = session.execCommand(command, null);
			}
			if (r.exception!=null) {
				r.exception.printStackTrace();
				return r.exception.toString();
			}
			if (isWindowsOS) {
				// convert Windows line terminations
				r.output = WindowsUtil.convertWindowsNewlines(r.output);
				r.error = WindowsUtil.convertWindowsNewlines(r.error);
			}
			if (isWindowsCmdExe) {
				// remove prompts and echo from Windows output
				r.output = cleanCmdCommandOutput(r.output);
			}
			logWriter.println("Output: "+r.output); //$NON-NLS-1$
			logWriter.println("Error: "+r.error); //$NON-NLS-1$
			// A nonzero exit or any stderr counts as failure. The message names only the dbca
			// program, without its arguments.
			if (r.exitStatus != 0 || !r.error.isEmpty())
				return MessageFormat.format(Messages.DatabaseUtil_remote_command_failure_FMT,
					"dbca"+(isWindowsOS?".bat":""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					(!r.error.isEmpty()
					?r.error
					:MessageFormat.format("exit code {0}", r.exitStatus)) //$NON-NLS-1$
					+(!r.output.isEmpty()?"\n"+r.output:"") //$NON-NLS-1$ //$NON-NLS-2$ 
				);
			// create user
			errorMessage = createUser(session, databaseName, isServiceName, port, oraDBHome, systemPassword, userName, userPassword, logWriter);
			if (errorMessage!=null)
				return errorMessage;
			// Update oratab so that the database starts automatically
			if (!isWindowsOS) {
				// Builds a case-insensitive sed pattern, since oratab may hold the SID in either
				// case. For example "ab_1" becomes "[aA][bB]_1". '$' and '\' are escaped so sed
				// reads them literally.
				StringBuffer databaseNameRegex = new StringBuffer();
				for (int i=0; i<databaseName.length(); ++i) {
					char c = databaseName.charAt(i);
					if ((c>='A' && c<='Z') || (c>='a' && c<='z')) {
						char lc = Character.toLowerCase(c);
						char uc = Character.toUpperCase(c);
						databaseNameRegex.append('[');
						databaseNameRegex.append(lc);
						databaseNameRegex.append(uc);
						databaseNameRegex.append(']');
					}
					else if (c=='$' || c=='\\') {
						databaseNameRegex.append('\\');
						databaseNameRegex.append(c);
					}
					else {
						databaseNameRegex.append(c);
					}
				}
				// The oratab is copied to a timestamped backup in $HOME first, and the edit reads
				// from that copy. The original is only rewritten if the copy succeeds. Only the
				// entry for this SID whose last field is N is flipped to Y.
				String updateOratabCommand =
					"if test -f /etc/oratab; then oratab='/etc/oratab'; else oratab='/var/opt/oracle/oratab'; fi; "+
					"echo \"$oratab\"; "+
					"oratab_bak=\"$HOME/oratab.backup-\"`date +%Y-%m-%d-%H%M%S`; "+
					"cp \"$oratab\" \"$oratab_bak\" && "+
					"sed -e 's/^\\("+databaseNameRegex.toString()+":.*:\\)N$/\\1Y/' < \"$oratab_bak\" > \"$oratab\""
					;
				logWriter.println(updateOratabCommand);
				String shellSafeUpdateOratabCommand = UnixUtil.shellSafeCommand(updateOratabCommand);
				ExecResult result = session.execCommand(shellSafeUpdateOratabCommand, null);
				if (result.exception!=null) {
					result.exception.printStackTrace();
					return result.exception.toString();
				}
				// A nonzero exit or any stderr counts as failure. The first stdout line is the
				// oratab path echoed by the script; with no newline, k is -1 and the whole output
				// is kept.
				if (result.exitStatus != 0 || !result.error.isEmpty()) {
					String output = result.output;
					int k = output.indexOf('\n');
					String oratab = k>=0?output.substring(0, k):"oratab"; //$NON-NLS-1$
					output = output.substring(k+1);
					return MessageFormat.format(Messages.OracleUtil_file_update_failed_FMT,
						oratab,
						(!result.error.isEmpty()
						?result.error
						:MessageFormat.format("exit code {0}", result.exitStatus)) //$NON-NLS-1$
						+(!output.isEmpty()?"\n"+output:"") //$NON-NLS-1$ //$NON-NLS-2$ 
					);
				}
			}
		}
		// validate database configuration with database user
		String databaseURL = isServiceName ? getJDBCURLServiceName(hostName, port, databaseName) : getJDBCURL(hostName, port, databaseName);
		SQLException error = DatabaseUtil.isConnectableToDatabase(
			databaseURL, connectionProperties, protectUserName(userName), userPassword,
			DriverClassName, driverClassLoader, DummyQuery);
		String errorMessage = error != null ? error.toString() : null;
		if (errorMessage!=null)
			return MessageFormat.format(Messages.DatabaseUtil_cannot_connect_to_freshly_created_database_FMT,
				databaseName, userName, errorMessage);
		return null;
	}
	
	/**
	 * Creates the user in the existing database through the session on the database host.
	 * @return null on success, else an error message
	 */
	public static String createUserInDatabase(
		Session session,
		String databaseName,
		boolean isServiceName,
		String oraDBHome,
		String systemPassword,
		String userName,
		String userPassword,
		String hostName,
		String port,
		Map<String, String> connectionProperties,
		ClassLoader driverClassLoader,
		PrintWriter logWriter
	) {
		if (!isServiceName && !isValidDatabaseName(databaseName))
			throw new IllegalArgumentException("invalid Oracle database name: "+databaseName);
		if (!isValidUserName(userName))
			throw new IllegalArgumentException("invalid Oracle user name: "+userName);
		if (isValidPassword(userPassword) != null)
			throw new IllegalArgumentException("invalid Oracle password for user "+userName);
		if (isValidPassword(systemPassword) != null)
			throw new IllegalArgumentException("invalid Oracle password of user SYSTEM"); //$NON-NLS-1$
		{
			String errorMessage;
			// create user
			errorMessage = createUser(session, databaseName, isServiceName, port, oraDBHome, systemPassword, userName, userPassword, logWriter);
			if (errorMessage!=null)
				return errorMessage;
		}
		// validate database configuration with database user
		String databaseURL = isServiceName ? getJDBCURLServiceName(hostName, port, databaseName) : getJDBCURL(hostName, port, databaseName);
		SQLException error = DatabaseUtil.isConnectableToDatabase(
			databaseURL, connectionProperties, protectUserName(userName), userPassword,
			DriverClassName, driverClassLoader, DummyQuery);
		String errorMessage = error != null ? error.toString() : null;
		if (errorMessage!=null)
			return MessageFormat.format(Messages.OracleUtil_cannot_connect_as_freshly_created_user_FMT,
				databaseName, userName, errorMessage);
		return null;
	}

	// ---------------------------------------------------------------------------------
	//
	// Oracle installation on the database host
	//
	// ---------------------------------------------------------------------------------
	
	/** The Oracle home could not be determined. */
	public static class GetOracleHomeException extends Exception {
		private static final long serialVersionUID = 1L;
		public GetOracleHomeException(String message) {
			super(message);
		}
	}
	
	/** The version of the Oracle DBMS could not be determined. */
	public static class OraDBMSVersionException extends Exception {
		private static final long serialVersionUID = 1L;
		public OraDBMSVersionException(String message) {
			super(message);
		}
	}
	
	/** Whether the database is a container database could not be determined. */
	public static class IsDatabaseCDBException extends Exception {
		private static final long serialVersionUID = 1L;
		public IsDatabaseCDBException(String message) {
			super(message);
		}
	}
	
	/**
	 * The sqlplus connect identifier of the database on the database host: an easy-connect string
	 * for a service name, the SID (a net service name that dbca registers) otherwise.
	 */
	private static String getConnectIdentifier(String databaseName, boolean isServiceName, String port) {
		return isServiceName ? "//localhost:"+port+"/"+databaseName : databaseName; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Runs a command in the session, logging it, and returns its result.
	 * @throws ExecException when the command cannot be run
	 */
	private static ExecResult execLogged(Session session, String command, String input, PrintWriter logWriter) throws ExecException {
		logWriter.println(command);
		ExecResult r;
		try {
			r = session.execCommand(command, input != null ? new ByteArrayInputStream(input.getBytes("windows-1252")) : null); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new ExecException(e.toString(), e);
		}
		if (r.exception != null)
			throw r.exception;
		if (session.isWindowsOS()) {
			r.output = WindowsUtil.convertWindowsNewlines(r.output);
			r.error = WindowsUtil.convertWindowsNewlines(r.error);
		}
		logWriter.println("Output: "+r.output); //$NON-NLS-1$
		logWriter.println("Error: "+r.error); //$NON-NLS-1$
		return r;
	}
	
	/**
	 * The command line that runs a program of the Oracle home, with ORACLE_HOME set.
	 */
	private static String oracleHomeCommand(Session session, String oraDBHome, String program, String arguments) {
		if (session.isWindowsCmdExe())
			return "set ORACLE_HOME="+oraDBHome+"&& "+ExecUtil.commandArgumentQuote(oraDBHome+"\\bin\\"+program+".exe", true)+" "+arguments; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (session.isWindowsOS())
			return commandInOracleCygwinEnvironment(oraDBHome, program+".exe "+arguments); //$NON-NLS-1$
		return commandInOracleUnixEnvironment(oraDBHome, program+" "+arguments); //$NON-NLS-1$
	}
	
	/**
	 * Finds the Oracle home on the database host: from the inventory on Unix, from the registry
	 * on Windows. When there are several homes, the one whose listener.ora names the port is taken.
	 * @return the directory of the Oracle home
	 */
	public static String getOracleHome(Session session, String port, PrintWriter logWriter)
			throws GetOracleHomeException, ExecException, IOException {
		List<String> homes = new ArrayList<String>();
		if (session.isWindowsCmdExe()) {
			ExecResult r = execLogged(session, "reg query HKLM\\SOFTWARE\\ORACLE /s /v ORACLE_HOME", null, logWriter); //$NON-NLS-1$
			if (r.exitStatus != 0)
				throw new GetOracleHomeException(Messages.OracleUtil_error_when_reading_registry_for_oracle_home + "\n" + r.error);
			BufferedReader reader = new BufferedReader(new StringReader(r.output));
			for (String line; (line = reader.readLine()) != null; ) {
				Matcher m = Pattern.compile("^\\s*ORACLE_HOME\\s+REG_\\w+\\s+(.+?)\\s*$").matcher(line); //$NON-NLS-1$
				if (m.matches() && !homes.contains(m.group(1)))
					homes.add(m.group(1));
			}
		} else {
			ExecResult r = execLogged(session,
				"if test -f /etc/oraInst.loc; then loc=/etc/oraInst.loc; else loc=/var/opt/oracle/oraInst.loc; fi; "+ //$NON-NLS-1$
				"inv=`sed -n -e 's/^inventory_loc=//p' < \"$loc\"` && cat \"$inv/ContentsXML/inventory.xml\"", null, logWriter); //$NON-NLS-1$
			if (r.exitStatus != 0)
				throw new GetOracleHomeException(Messages.OracleUtil_error_when_reading_oracle_inventory + "\n" + r.error);
			BufferedReader reader = new BufferedReader(new StringReader(r.output));
			for (String line; (line = reader.readLine()) != null; ) {
				Matcher m = Pattern.compile("<HOME [^>]*LOC=\"([^\"]*)\"").matcher(line); //$NON-NLS-1$
				if (m.find() && !line.contains("REMOVED=\"T\"")) //$NON-NLS-1$
					homes.add(m.group(1));
			}
		}
		if (homes.size() > 1 && port != null) {
			List<String> listening = new ArrayList<String>();
			for (String home : homes) {
				String listenerOra = home+(session.isWindowsCmdExe() ? "\\network\\admin\\listener.ora" : "/network/admin/listener.ora"); //$NON-NLS-1$ //$NON-NLS-2$
				String command = session.isWindowsCmdExe()
					? "findstr /r /i /c:\"PORT *= *"+port+"\" "+ExecUtil.commandArgumentQuote(listenerOra, true) //$NON-NLS-1$ //$NON-NLS-2$
					: "grep -i 'PORT *= *"+port+"' "+UnixUtil.shellQuote(listenerOra); //$NON-NLS-1$ //$NON-NLS-2$
				if (execLogged(session, command, null, logWriter).exitStatus == 0)
					listening.add(home);
			}
			homes = listening;
		}
		if (homes.isEmpty())
			throw new GetOracleHomeException(Messages.OracleUtil_no_Oracle_home_found);
		if (homes.size() > 1)
			throw new GetOracleHomeException(Messages.OracleUtil_multiple_Oracle_homes_found + " " + homes);
		return homes.get(0);
	}
	
	/**
	 * Returns the version of the Oracle DBMS of the home, e.g. "12.1.0.2.0", as sqlplus reports it.
	 */
	public static String getOracleDBMSVersion(Session session, String oraDBHome, PrintWriter logWriter)
			throws OraDBMSVersionException, ExecException {
		ExecResult r = execLogged(session, oracleHomeCommand(session, oraDBHome, "sqlplus", "-V"), null, logWriter); //$NON-NLS-1$ //$NON-NLS-2$
		Matcher m = Pattern.compile("Release ([0-9][0-9.]*)").matcher(r.output); //$NON-NLS-1$
		if (r.exitStatus != 0 || !m.find())
			throw new OraDBMSVersionException(Messages.OracleUtil_no_oracle_dbms_version_found);
		return m.group(1);
	}
	
	/**
	 * Tells whether the database is a container database (Oracle 12c), by asking it as SYSTEM
	 * through sqlplus on the database host.
	 */
	public static boolean isDatabaseCDB(Session session, String databaseName, boolean isServiceName, String port,
			String systemPassword, String oraDBHome, PrintWriter logWriter) throws ExecException, IsDatabaseCDBException {
		String connect = "CONNECT SYSTEM/"+sqlQuote(systemPassword)+"@"+getConnectIdentifier(databaseName, isServiceName, port); //$NON-NLS-1$ //$NON-NLS-2$
		logWriter.println(connect.replaceAll("^CONNECT SYSTEM/.*@", "CONNECT SYSTEM/"+sqlQuote("********")+"@")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String input = connect+"\nSELECT 'CDB=' || CDB FROM V$DATABASE;\nEXIT\n"; //$NON-NLS-1$
		ExecResult r = execLogged(session, oracleHomeCommand(session, oraDBHome, "sqlplus", "-S /nolog"), input, logWriter); //$NON-NLS-1$ //$NON-NLS-2$
		if (r.exitStatus != 0)
			throw new IsDatabaseCDBException(Messages.OracleUtil_isCDBDatabase_sqlplus_error + "\n" + r.error + r.output);
		if (r.output.contains("ORA-") || r.output.contains("SP2-")) //$NON-NLS-1$ //$NON-NLS-2$
			throw new IsDatabaseCDBException(Messages.OracleUtil_isCDBDatabase_sqlplus_script_error + "\n" + r.output);
		Matcher m = Pattern.compile("CDB=(YES|NO)").matcher(r.output); //$NON-NLS-1$
		if (!m.find())
			throw new IsDatabaseCDBException(Messages.OracleUtil_isCDBDatabase_parsing_results_error + "\n" + r.output);
		return m.group(1).equals("YES"); //$NON-NLS-1$
	}
}
