package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.UnixUtil;
import com.ibm.ralsalor.config.util.WindowsUtil;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.exec.ExecUtil;
import com.ibm.ralsalor.config.util.exec.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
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
	
	public static String getJDBCURI(String hostName, String port, String databaseName) {
		return "jdbc:oracle:thin:@"+hostName+":"+port+":"+databaseName; //$NON-NLS-1$ //$NON-NLS-2$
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
	
	public static boolean isValidPassword(String s) {
		// Uses the same 1 to 30 character rule as user names. Quote characters are excluded, which
		// sqlQuote relies on.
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
	 * Wraps a command in three nested shell layers, applied inside out. The outermost finds
	 * oraInventory from /etc/oraInst.loc. The middle one reads ORACLE_HOME from inventory.xml. The
	 * innermost puts $ORACLE_HOME/bin on PATH. Each outer layer exits with status 1 and a stderr
	 * message if its lookup comes back empty, so the command never runs without a home.
	 */
	private static String commandInOracleUnixEnvironment(String encodedCommand) {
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
	private static String commandInOracleCygwinEnvironment(String encodedCommand) {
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
		int port = 22;
		String s =
			MessageFormat.format(Messages.DatabaseUtil_cannot_connect_FMT, hostName, port)+
			"\n"+
			MessageFormat.format(Messages.OracleUtil_cannot_connect_cause_FMT, hostName, port, "Cygwin", "sshd"); //$NON-NLS-1$ //$NON-NLS-2$
		return s;
	}
	
	/**
	 * Runs all statements in one sqlplus /nolog session fed through stdin. EXIT is appended so
	 * sqlplus terminates. Returns null on success, otherwise a message. Any stderr output counts
	 * as failure, even when the exit status is 0.
	 */
	private static String createUser(
		Session session,
		String databaseName,
		String systemPassword,
		String userName,
		String userPassword,
		PrintWriter logWriter
	) {
		final boolean isWindowsCmdExe = session.isWindowsCmdExe();
		final boolean isWindowsOS = session.isWindowsOS();
		String a01 = "CONNECT SYSTEM/"+sqlQuote(systemPassword)+"@"+databaseName; //$NON-NLS-1$ //$NON-NLS-2$
		String a02 = "CREATE USER "+sqlQuote(userName)+" IDENTIFIED BY "+sqlQuote(userPassword)+";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String a03 = "GRANT CONNECT, RESOURCE, CREATE VIEW TO "+sqlQuote(userName)+";"; //$NON-NLS-1$ //$NON-NLS-2$
		String a04 = "DISCONNECT;"; //$NON-NLS-1$
		final String[][] queries = {
			{ a01, a02, a03, a04 },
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
			// The regexes depend on the exact statement shapes in a01 and a02.
			for (String q : query) {
				// mask the passwords in the log
				logWriter.println(q.replaceAll("IDENTIFIED BY .*;", "IDENTIFIED BY "+sqlQuote("********")+";") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.replaceAll("^CONNECT SYSTEM/.*@", "CONNECT SYSTEM/"+sqlQuote("********")+"@")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (!isWindowsCmdExe) {
				if (isWindowsOS)
					command = commandInOracleCygwinEnvironment(command);
				else
					command = commandInOracleUnixEnvironment(command);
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
	
	public static String createDatabase(
		String databaseName,
		String sysPassword, String systemPassword,
		String userName,
		String userPassword,
		String adminName, String adminPassword,
		String hostName,
		String port,
		ClassLoader driverClassLoader,
		PrintWriter logWriter
	) {
		// All names and passwords are checked before any remote work, because they are later
		// inserted unescaped into shell, sed and SQL text.
		if (!isValidDatabaseName(databaseName))
			throw new IllegalArgumentException("invalid Oracle database name: "+databaseName);
		if (!isValidUserName(userName))
			throw new IllegalArgumentException("invalid Oracle user name: "+userName);
		if (!isValidPassword(userPassword))
			throw new IllegalArgumentException("invalid Oracle password for user "+userName);
		if (!isValidPassword(sysPassword))
			throw new IllegalArgumentException("invalid Oracle password for user SYS"); //$NON-NLS-1$
		if (!isValidPassword(systemPassword))
			throw new IllegalArgumentException("invalid Oracle password for user SYSTEM"); //$NON-NLS-1$
		Session session;
		try {
			session = ExecUtil.createSession(adminName, adminPassword, hostName, getCannotConnectMessage(hostName));
		}
		catch (ExecException e) {
			return e.getMessage();
		}
		try {
			String errorMessage;
			errorMessage = session.testDummy();
			if (errorMessage!=null)
				return errorMessage;
			errorMessage = session.testWindowsCmdExe();
			if (errorMessage!=null)
				return errorMessage;
			errorMessage = session.testWindowsOS();
			if (errorMessage!=null)
				return errorMessage;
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
					command = commandInOracleCygwinEnvironment(command);
				}
				else {
					command = commandInOracleUnixEnvironment(command);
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
			// A nonzero exit or any stderr counts as failure. The message quotes dbcaCommand,
			// which contains the real passwords, not the masked copy.
			if (r.exitStatus != 0 || !r.error.isEmpty())
				return MessageFormat.format(Messages.DatabaseUtil_remote_command_failure_FMT,
					dbcaCommand,
					(!r.error.isEmpty()
					?r.error
					:MessageFormat.format("exit code {0}", r.exitStatus)) //$NON-NLS-1$
					+(!r.output.isEmpty()?"\n"+r.output:"") //$NON-NLS-1$ //$NON-NLS-2$ 
				);
			// create user
			errorMessage = createUser(session, databaseName, systemPassword, userName, userPassword, logWriter);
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
				String command2 = UnixUtil.shellSafeCommand(updateOratabCommand);
				ExecResult result = session.execCommand(command2, null);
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
		finally {
			session.disconnect();
		}
		// validate database configuration with database user
		String databaseURL =  getJDBCURI(hostName, port, databaseName);
		String errorMessage = DatabaseUtil.isConnectableToDatabase(
			databaseURL, protectUserName(userName), userPassword,
			DriverClassName, driverClassLoader, DummyQuery);
		if (errorMessage!=null)
			return MessageFormat.format(Messages.DatabaseUtil_cannot_connect_to_freshly_created_database_FMT,
				databaseName, errorMessage);
		return null;
	}
	
	public static String createUserInDatabase(
		String databaseName, String systemPassword,
		String userName,
		String userPassword,
		String adminName, String adminPassword,
		String hostName,
		String port,
		ClassLoader driverClassLoader,
		PrintWriter logWriter
	) {
		if (!isValidDatabaseName(databaseName))
			throw new IllegalArgumentException("invalid Oracle database name: "+databaseName);
		if (!isValidUserName(userName))
			throw new IllegalArgumentException("invalid Oracle user name: "+userName);
		if (!isValidPassword(userPassword))
			throw new IllegalArgumentException("invalid Oracle password for user "+userName);
		if (!isValidPassword(systemPassword))
			throw new IllegalArgumentException("invalid Oracle password of user SYSTEM"); //$NON-NLS-1$
		Session session;
		try {
			session = ExecUtil.createSession(adminName, adminPassword, hostName, getCannotConnectMessage(hostName));
		}
		catch (ExecException e) {
			return e.getMessage();
		}
		try {
			String errorMessage;
			errorMessage = session.testDummy();
			if (errorMessage!=null)
				return errorMessage;
			errorMessage = session.testWindowsCmdExe();
			if (errorMessage!=null)
				return errorMessage;
			errorMessage = session.testWindowsOS();
			if (errorMessage!=null)
				return errorMessage;
			// create user
			errorMessage = createUser(session, databaseName, systemPassword, userName, userPassword, logWriter);
			if (errorMessage!=null)
				return errorMessage;
		}
		finally {
			session.disconnect();
		}
		// validate database configuration with database user
		String databaseURL =  getJDBCURI(hostName, port, databaseName);
		String errorMessage = DatabaseUtil.isConnectableToDatabase(
			databaseURL, protectUserName(userName), userPassword,
			DriverClassName, driverClassLoader, DummyQuery);
		if (errorMessage!=null)
			return MessageFormat.format(Messages.OracleUtil_cannot_connect_as_freshly_created_user_FMT,
				databaseName, userName, errorMessage);
		return null;
	}
}
