package com.ibm.ralsalor.config.util.database;

import com.ibm.ralsalor.config.util.Messages;
import com.ibm.ralsalor.config.util.exec.ExecException;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.exec.ExecUtil;
import com.ibm.ralsalor.config.util.exec.SSHUtil;
import com.ibm.ralsalor.config.util.exec.Session;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.ibm.ralsalor.config.util.osenv.WindowsUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

/**
 * DB2Util provides static methods related to IBM DB2 RDBMS server
 * 
 */
public class DB2Util {
  /**
   * JDBC driver class name
   */
  public static final String DriverClassName = "com.ibm.db2.jcc.DB2Driver";

  /**
   * Query used to check that a connection works
   */
  public static final String DummyQuery = "SELECT 1 FROM SYSIBM.SYSDUMMY1";
  
  /**
   * Builds JDBC URL required for accessing DB2 database.
   */
  public static String getJDBCURL(String hostName, String port, String databaseName) {
    return "jdbc:db2://" + hostName + ":" + port + "/" + databaseName;
  }
  
  public static String addProperties(String url, Map<String,String> connectionProperties) {
    if (connectionProperties != null) {
      boolean hasColon = false;
      // Can properties be added to the URL?
      int firstSlash = url.indexOf('/');
      if (firstSlash >= 0) {
        int secondSlash = url.indexOf('/', firstSlash+1);
        if (secondSlash >= 0) {
          int thirdSlash = url.indexOf('/', secondSlash+1);
          if (thirdSlash >= 0) {
            int colon = url.indexOf(':', thirdSlash+1);
            int equals = url.indexOf('=', thirdSlash+1);
            if (colon >= 0 && colon < equals) {
              hasColon = true;
            }
          }
        }
      }
      // A jdbc:db2://<host>:<port>/<db> URL can be extended with property assignments
      // prefixed by a colon character. If no such properties are already present in a given
      // URL we have to add a colon character before appending the first property.
      StringBuilder propertiesSuffix = new StringBuilder();
      for (Map.Entry<String,String> entry: connectionProperties.entrySet()) {
        String name = entry.getKey();
        String value = entry.getValue();
        if (!hasColon) {
          propertiesSuffix.append(":");
          hasColon = true;
        }
        propertiesSuffix.append(name);
        propertiesSuffix.append("=");
        propertiesSuffix.append(value);
        propertiesSuffix.append(";");
      }
      url = url + propertiesSuffix.toString();
    }
    return url;
  }

  /**
   * Validates DB2 user password
   * 
   * @return true if password is valid
   */
  public static boolean isValidPassword(String password) {
    return !password.isEmpty();
  }

  /**
   * Validates DB2 driver jar for required DB2Driver class
   * 
   * @param filename driver jar file
   * @return true if the driver jar is valid
   */
  public static boolean isValidDB2DriverJar(String filename) {
    if (! filename.endsWith(".jar")) {
      return false;
    }
    File file = new File(filename);
    if (! file.exists()) {
      return false;
    }
    if (! file.isFile()) {
      return false;
    }
    try {
      ZipFile z = new ZipFile(file);
      boolean hasIt = z.getEntry("com/ibm/db2/jcc/DB2Driver.class") != null;
      z.close();
      return hasIt;
    } catch (IOException _ignored) {
      return false;
    }
  }

  /**
   * Given a path to a driver's main jar file, returns
   * an array with pathnames to files required to load the driver's class:
   * the main jar file itself, followed by the db2jcc_license_*.jar files
   * found in the same directory.
   * 
   * @param driverMainJarFileName driver's main jar file
   * @return driver class path
   */
  public static File[] getDriverClassPath(String driverMainJarFileName) {
    ArrayList<File> driverClassPath = new ArrayList<File>();
    File driverMainJarFile = new File(driverMainJarFileName);
    // Add driver's main jar file to generated CLASSPATH
    driverClassPath.add(driverMainJarFile);
    // Add driver's license file to generated CLASSPATH
    File driverDir = driverMainJarFile.getParentFile(); 
    if (driverDir != null) {
      File[] files = driverDir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.startsWith("db2jcc_license_") && name.endsWith(".jar");
        }});
      for (File f : files) {
        driverClassPath.add(f);
      }
    }
    return driverClassPath.toArray(new File[0]);
  }

  /**
   * Checks if a string is a syntactically valid DB2 database name.
   * 
   * @param text string to be checked
   * @return {@link Validity} instance if text is invalid or contains
   *   unsupported characters, null  otherwise
   */
  public static Validity isValidDatabaseName(String text) {
    int n = text.length();
    boolean hasUnsupportedCharacters = false;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // Besides alphanumeric characters, _, @, # and $ are legal and supported.
      // Some other special characters are legal but not supported.
      if (! (('0' <= c && c <= '9')
             ||
             ('a' <= c && c <= 'z')
             ||
             ('A' <= c && c <= 'Z'))) {
        // Legal but unsupported special character?
        if (c == '!' || c == '%' || c == '(' || c == ')' || c == '{' ||
            c == '}' || c == '.' || c == '-' || c == '^' || c == '~' ||
            c == ' ' || c == '\\') {
          // Even if it's not supported (yet), at least it's legal, so keep scanning.
          // If need be, we'll signal later an unsupported name.
          hasUnsupportedCharacters = true;
        } else if (c != '_' && c != '@' && c != '#' && c != '$') { 
          // c is not alphanumeric and is not a legal special character,
          // so it's an unambiguously invalid character.
          return new Validity(Validity.INVALID);
        }
      }
    }
    // If the database name has no characters at all, it's unambiguously invalid
    if (n == 0) {
      return new Validity(Validity.INVALID);
    }
    char c = text.charAt(0);
    // The name cannot start with a digit or an underscore.
    if (('0' <= c && c <= '9') || c == '_') {
      return new Validity(Validity.INVALID);
    }
    if (n > 8) {
      return new Validity(Validity.INVALID);
    }
    if (hasUnsupportedCharacters) {
      return new Validity(Validity.UNSUPPORTED);
    }
    return null;
  }

  private static final char specialCharsAllowedInSchemaName[]={
    '!', '%', '(', ')', '{', '}',
    '.', '-', '^', '~', '_', '@', '#', '$',
    // blanks and backslashes are special, but legal,
    // provided that they're escaped (with backslashes) 
    ' ', '\\',
    // The rest of them are accepted only if delimited (enclosed in double quotes)
    '&', '\'', '*', '+', ',', '/', ':', ';', '<', '=', '>', '?', '[', ']', '`', '|',
  };

  static {
    Arrays.sort(specialCharsAllowedInSchemaName);
  }

  /**
   * Minimum value for the value returned by {@link #getMaxUserNameLength(String, String, String)}
   */
  public final static int MIN_MAX_USER_NAME_LENGTH = 8;

  /**
   * Checks if a given string is a valid non-delimited DB2 schema name.
   * Valid names are sequences of alphanumeric and specific special characters.
   * In addition, they can't start with a digit or underscore.
   * 
   * @param text string to be checked
   * @param forRalsalor whether schema name will be used as DB2 schema name or DB2 user name
   * @return null if string is a valid DB2 schema name, Validity if it's invalid or unsupported
   * @see #specialCharsAllowedInSchemaName
   */
  public static Validity isValidSchemaName(String text, boolean forRalsalor) {
    boolean hasPeriod = false;
    boolean hasSingleQuote = false;
    boolean hasNonASCIIChar = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Check if we have a character which is one of
      // [0-9], [a-z], [A-Z], or a legal special character.
      if (! (('0' <= c && c <= '9') ||
             ('a' <= c && c <= 'z') ||
             ('A' <= c && c <= 'Z') ||
             Arrays.binarySearch(specialCharsAllowedInSchemaName, c) >= 0)) {
        if (0 <= c && c <= 127) {
          return new Validity(Validity.INVALID);
          
        } else {
          // To avoid treating non-ASCII characters as invalid when they are
          // actually valid (such as accented letters in French), we currently
          // return UNSUPPORTED.
          hasNonASCIIChar = true;
        }
      }
      if (c == '.') {
        hasPeriod = true;
      }
      if (c == '\'') {
        hasSingleQuote = true;
      }
    }
    if (text.length() == 0) {
      return new Validity(Validity.INVALID);
    }
    char c = (char) text.charAt(0);
    // The name cannot start with a digit or an underscore.
    if (('0' <= c && c <= '9') || c == '_') {
      return new Validity(Validity.INVALID);
    }
    
    // DB2 reserved keywords are:
    // SYSCAT, SYSFUN, SYSIBM, SYSSTAT, SYSPROC
    String[] reservedKeywords = {"SYSCAT", "SYSFUN", "SYSIBM", "SYSSTAT", "SYSPROC"}; 
    for (String reservedKey : reservedKeywords) {
      if (reservedKey.equals(text)) {
        return new Validity(Validity.INVALID);
      }
    }

    if (hasNonASCIIChar) {
      return new Validity(Validity.UNSUPPORTED);
    }

    if (text.length() > 128) {
      return new Validity(Validity.INVALID);
    }

    // Cannot be used as Ralsalor schema data prefix
    if (forRalsalor && hasPeriod || hasSingleQuote) {
      return new Validity(Validity.UNSUPPORTED);
    }

    return null;
  }

  public static String escapeSchemaNameForGetTables(String text) {
    if (text.indexOf('\\') >= 0 || text.indexOf('\'') >= 0) {
      StringBuilder buf = new StringBuilder();
      int n = text.length();
      for (int i = 0; i < n; i++) {
        char c = text.charAt(i);
        if (c == '\\' || c == '\'') {
          buf.append(c);
        }
        buf.append(c);
      }
      return buf.toString();
    } else {
      return text;
    }
  }

  public static String escapeSchemaNameForGetIndexInfo(String text) {
    if (text.indexOf('\'') >= 0) {
      StringBuilder buf = new StringBuilder();
      int n = text.length();
      for (int i = 0; i < n; i++) {
        char c = text.charAt(i);
        if (c == '\'') {
          buf.append(c);
        }
        buf.append(c);
      }
      return buf.toString();
    } else {
      return text;
    }
  }

  public static String escapeSchemaNameForJDBCProperty(String text) {
    return escapeSchemaNameForGetIndexInfo(text);
  }

  public static String protectSchemaName(String text) {
    if (text == null || text.equals("")) {
      return text;
    } else {
      return '"' + text + '"';
    }
  }

  /**
   * Checks if a given string is a syntactically valid DB2 user name.
   * 
   * @param text string to be checked
   * @return true if text is a valid user name, false otherwise
   */
  public static boolean isValidUserName(String text) {
    int n = text.length();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      if (! (('0' <= c && c <= '9') ||
             ('a' <= c && c <= 'z') ||
             ('A' <= c && c <= 'Z') ||
             // Only the alphanumeric characters plus the _, @, # and $
             // characters are allowed in user names.
             c == '_' || c == '@' || c == '#' || c == '$')) {
        return false;
      }
    }
    if (n == 0) {
      return false;
    }
    char c = (char) text.charAt(0);
    // The name cannot start with a digit or an underscore.
    if (('0' <= c && c <= '9') || c == '_') {
      return false;
    }
    return true;
  }

  /**
   * Returns the maximum legal length of a DB2 user name.
   * 
   * @param userName user name used to open a session on the host
   * @param userPassword password used to open a session on the host
   * @param hostName host running DB2
   * @return maximum length, or Integer.MAX_VALUE if no session could be opened
   */
  public static int getMaxUserNameLength(String userName, String userPassword, String hostName)
  {
    // For *nix deployments, user names are limited to 8 characters,
    // for Windows deployments to 30 characters.
    Session session;
    try {
      session = ExecUtil.createSession(userName, userPassword, hostName, "");
    } catch (ExecException _e) {
      return Integer.MAX_VALUE;
    }
    try {
      if (session.isWindowsOS()) {
        return 30;
      } else {
        return 8;
      }
    } finally {
      session.disconnect();
    }
  }

  public static boolean isValidLoginName(String text) {
    return DatabaseUtil.isValidUserName(text);
  }

  /**
   * Transforms a string into an SQL literal, enclosing the entire string
   * in single quotes and escaping each single quote character in the
   * string with an additional single quote character.
   * 
   * @param text string to be converted to an SQL literal
   * @return the SQL literal corresponding to text
   */
  public static String sqlLiteral(String text) {
    int n = text.length();
    StringBuilder buf = new StringBuilder();
    buf.append('\'');
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        buf.append(c);
      }
      buf.append(c);
    }
    buf.append('\'');
    return buf.toString();
  }

  private static final boolean sqlVerbose = false;

  private static String commandInDB2CygwinEnvironment(String command) {
    command = "key='\\HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\DB2\\DB2 Path Name'; sqllibdir=`regtool get \"$key\"`; sqllibdir=`cygpath \"$sqllibdir\"`; PATH=\"$sqllibdir/BIN:$PATH\"; " + command;
    return command;
  }

  private static String cleanDb2cmdCommandOutput(String output) {
    // remove leading form feed character
    if (output.startsWith("\u000C")) {
      output = output.substring(1);
    }
    // remove trailing "DB2 CLP" prompt character.
    if (output.endsWith(">")) {
      int lastNewline = output.lastIndexOf('\n');
      output = output.substring(0, lastNewline+1);
    }
    return output;
  }

  public static String getCannotConnectMessage(String hostName) {
    int port = SSHUtil.SSH_PORT;
    String message1 = MessageFormat.format(Messages.DatabaseUtil_cannot_connect_FMT, hostName, port);
    String message2 = MessageFormat.format(Messages.DB2Util_cannot_connect_cause_FMT, hostName, port, "Cygwin", "sshd", "IBM Secure Shell", "IBM DB2");
    return message1+'\n'+message2;
  }

  public static class DB2InstanceNamesResult {
    public String[] instanceNames;
    public String errorMessage;

    DB2InstanceNamesResult(String[] instanceNames, String errorMessage) {
      this.instanceNames = instanceNames;
      this.errorMessage = errorMessage;
    }
  }
  
  /**
   * Returns the list of names of existing DB2 instances and optionally
   * an error message. If a non-null error message is returned, the
   * returned list of names of existing DB2 instances is null.
   * 
   * @param userName user name used to open a session on the host
   * @param userPassword password used to open a session on the host
   * @param hostName host running DB2
   * @return error message, if any, and list of names of existing DB2 instances
   */
  public static DB2InstanceNamesResult getDB2InstanceNames(String userName, String userPassword, String hostName) {
    Session session;
    try {
      session = ExecUtil.createSession(userName, userPassword, hostName, getCannotConnectMessage(hostName));
    } catch (ExecException e) {
      return new DB2InstanceNamesResult(null, MessageFormat.format(Messages.SSHSession_VE_ssh_connection_failed_FMT, e.getMessage()));
    }
    
    try {
      boolean isWindowsCmdExe = session.isWindowsCmdExe();
      boolean isWindowsOS = session.isWindowsOS();
  
      ArrayList<String> names = new ArrayList<String>();

      if (! isWindowsOS) {
        
        boolean foundSomeDB2InstallDir = false;
        
        String[] db2lsPrograms = {"/usr/local/bin/db2ls",
                                  "\"$HOME/sqllib/install/db2ls\""};
        for (String db2lsProgram : db2lsPrograms) {
          ExecResult result = session.execCommand(db2lsProgram+" -c", null);
          if (result.exception != null) {
            result.exception.printStackTrace();
            return new DB2InstanceNamesResult(null, MessageFormat.format(Messages.DB2Util_command_failed_FMT, "db2ls", result.exception.getMessage()));
          }

          String db2lsOutput = result.output;

          for (int lineStart = 0;;) {
            int lineEnd = db2lsOutput.indexOf('\n', lineStart);
            if (lineEnd < 0) {
              break;
            }
            String line = db2lsOutput.substring(lineStart, lineEnd);
            if (line.startsWith("/")) {
              int colon = db2lsOutput.indexOf(':', lineStart);
              if (colon >= 0 && colon < lineEnd) {
                String DB2InstallDir = db2lsOutput.substring(lineStart, colon);
                foundSomeDB2InstallDir = true;
                
                // Run DB2
                ExecResult db2ilistResult;
                db2ilistResult = session.execCommand(DB2InstallDir+"/bin/db2ilist", null);
                if (db2ilistResult.exception != null) {
                  db2ilistResult.exception.printStackTrace();
                  return new DB2InstanceNamesResult(null, MessageFormat.format(Messages.DB2Util_command_failed_FMT, "db2ilist", db2ilistResult.exception.getMessage()));
                }
                
                StringTokenizer tokenizer = new StringTokenizer(db2ilistResult.output, " \n");
                while (tokenizer.hasMoreTokens()) {
                  String name = tokenizer.nextToken();
                  if (! names.contains(name)) {
                    names.add(name);
                  }
                }
              }
            }
            lineStart = lineEnd+1;
          }
        }

        if (! foundSomeDB2InstallDir) {
          return new DB2InstanceNamesResult(null, Messages.DB2Util_cannot_determine_DB2_dir);
        }

      } else {

        String command = "db2ilist";
        
        if (isWindowsCmdExe) {
          command = "db2cmd -i "+command;
        } else {
          command = commandInDB2CygwinEnvironment(command);
        }
        ExecResult result = session.execCommand(command, null);
        if (result.exception != null) {
          result.exception.printStackTrace();
          return new DB2InstanceNamesResult(null, MessageFormat.format(Messages.DB2Util_command_failed_FMT, "db2ilist", result.exception.getMessage()));
        }
  
        // Under Windows, convert lines ending in "\r\n" to just a "\n"
        result.output = WindowsUtil.convertWindowsNewlines(result.output);
        result.error = WindowsUtil.convertWindowsNewlines(result.error);

        if (isWindowsCmdExe) {
          result.output = cleanDb2cmdCommandOutput(result.output);
        }
        
        StringTokenizer tokenizer = new StringTokenizer(result.output, "\n");
        while (tokenizer.hasMoreTokens()) {
          String line = tokenizer.nextToken();
          int firstSpace = line.indexOf(' ');
          if (firstSpace < 0) {
            firstSpace = line.length();
          }
          int firstTab = line.indexOf('\t');
          if (firstTab < 0) {
            firstTab = line.length();
          }
          String name = line.substring(0, Math.min(firstSpace, firstTab));
          names.add(name);
        }
      }
      return new DB2InstanceNamesResult(names.toArray(new String[names.size()]), null);
    } finally {
      session.disconnect();
    }
  }

  private static final String DATABASE_CREATION_NOT_ALLOWED_MESSAGE = 
      MessageFormat.format(Messages.DB2Util_database_creation_not_allowed_FMT, "SQL1092N", "DB2"); 

  private static String createOrConfigureDatabase(
      String databaseName,
      String[] creationStatements,
      String userName, String userPassword,
      String adminName, String adminPassword,
      String instanceName,
      String hostName,
      String port, Map<String,String> connectionProperties,
      ClassLoader driverClassLoader,
      String cannotConnectMessageFMT,
      PrintWriter logWriter
      ) {

    // Create list of lists of SQL statements to be executed.
    List<String[]> queries = new ArrayList<String[]>();
    if (creationStatements != null) {
      queries.add(creationStatements);
    }
    if (adminName != null) {
      if (! isValidUserName(userName)) {
        throw new IllegalArgumentException("invalid DB2 user name: "+userName);
      }
      String stmt1 = "CONNECT TO "+databaseName;
      String stmt2 = "GRANT CONNECT ON DATABASE TO USER "+userName;
      String stmt3 = "DISCONNECT CURRENT";
      queries.add(new String[] { stmt1, stmt2, stmt3 });
    }
    
    // Execute pre-built list of SQL statements, if necessary,
    // in order to optionally create the database and optionally
    // allow the user to connect to the database.
    if (queries.size() > 0) {
      // Execute the queries through a remote session running the db2 command
      Session session;
      try {
        if (adminName != null) {
          session = ExecUtil.createSession(adminName, adminPassword, hostName, getCannotConnectMessage(hostName));
        } else {
          session = ExecUtil.createSession(userName, userPassword, hostName, getCannotConnectMessage(hostName));
        }
      } catch (ExecException e) {
        return e.getMessage();
      }

      try {
        boolean isWindowsCmdExe = session.isWindowsCmdExe();
        boolean isWindowsOS = session.isWindowsOS();
        for (String[] query : queries) {
          ByteArrayInputStream input;
          if (query.length > 1) {
            StringBuilder inputString = new StringBuilder();
            for (String statement : query) {
              inputString.append(statement);
              inputString.append('\n');
            }
            inputString.append("QUIT");
            inputString.append('\n');
            try {
              input = new ByteArrayInputStream(inputString.toString().getBytes("windows-1252"));
            } catch (UnsupportedEncodingException e1) {
              e1.printStackTrace();
              input = null;
            }
          } else {
            input = null;
          }
  
          String command;
          if (query.length > 1) {
            command = "db2 -s";
          } else {
            command = OSEnvUtil.computeInvocationCommand(new String[] {"db2", query[0]}, isWindowsCmdExe);
          }
          logWriter.println(command);
          if (query.length > 1) {
            for (String statement : query) {
              logWriter.println(statement);
            }
          }
          if (isWindowsCmdExe) {
            command = "db2cmd -i "+command;
          } else if (isWindowsOS) {
            command = "db2cmd -i "+command;
            command = commandInDB2CygwinEnvironment(command);
          } else {
            command = ". ~"+instanceName+"/sqllib/db2profile; "+command;
          }
          ExecResult result = session.execCommand(command, input);
          if (result.exception != null) {
            result.exception.printStackTrace();
            return result.exception.toString();
          }
          if (isWindowsOS) {
            // Under Windows, convert lines ending in "\r\n" to just a "\n"
            result.output = WindowsUtil.convertWindowsNewlines(result.output);
            result.error = WindowsUtil.convertWindowsNewlines(result.error);
            // Remove leading form feed character and trailing "DB2 CLP" prompt.
            result.output = cleanDb2cmdCommandOutput(result.output);
          }
          logWriter.println("Output: "+result.output);
          logWriter.println("Error: "+result.error);
          if (result.exitStatus != 0 || ! result.error.isEmpty() || result.output.startsWith("SQL")) {
            if (result.output.startsWith("SQL1092N ") && adminName == null) {
              return DATABASE_CREATION_NOT_ALLOWED_MESSAGE;
            }
            return MessageFormat.format(Messages.DatabaseUtil_remote_command_failure_FMT,
                                        "db2",
                                        (! result.error.isEmpty() ? result.error : MessageFormat.format("exit code {0}", result.exitStatus)) + (! result.output.isEmpty() ? "\n"+result.output : ""));
          }
        }
      } finally {
        session.disconnect();
      }
    }

    // Attempt to connect DB user to the database.
    // Successful connection is proof that the database exists and
    // grants access to the user.
    String databaseURL = getJDBCURL(hostName, port, databaseName);
    java.sql.SQLException error = DatabaseUtil.isConnectableToDatabase(
        databaseURL, connectionProperties,
        userName, userPassword,
        DriverClassName, driverClassLoader,
        DummyQuery);
    if (error != null) {
      return MessageFormat.format(cannotConnectMessageFMT, databaseName, userName, error.toString());
    }

    return null;
  }

  /**
   * Creates a DB2 database.
   * 
   * @param databaseName name of the database to create
   * @param options DB2-specific options (traditionally specified as
   *     part of the CREATE DATABASE command)
   * @param userName user name to be used to access database
   * @param userPassword user password to be used to access database
   * @param adminName the name of the database administrator
   * @param adminPassword the password for the database administrator
   * @param hostName domain name of IP address of host running the database
   * @param instanceName database instance name
   * @param port (default) port number that the database server to which the database is being added listens on.
   * @param connectionProperties database-specific connection properties dictionary.
   * @param driverClassLoader class loader to be used to load the JDBC driver class
   * @param logWriter writer to which logs should be sent
   * @return null on success or an error message if the database could not be created.
   */
  public static String createDatabase(
      String databaseName,
      String options,
      String userName,
      String userPassword,
      String adminName,
      String adminPassword,
      String instanceName,
      String hostName,
      String port,
      Map<String, String> connectionProperties,
      ClassLoader driverClassLoader,
      PrintWriter logWriter
      ) {

    Validity status = isValidDatabaseName(databaseName);
    if (status != null) {
      if (status.isInvalid()) {
        throw new IllegalArgumentException("invalid DB2 database name: "+databaseName);
      }
      if (status.isUnsupported()) {
        throw new IllegalArgumentException("unsupported DB2 database name: "+databaseName);
      }
    }
    if (options == null) {
      options = "COLLATE USING SYSTEM PAGESIZE 32768";
    }
    String stmt1 = "CREATE DATABASE "+databaseName+" "+options;

    return createOrConfigureDatabase(
        databaseName,
        new String[] { stmt1, },
        userName,
        userPassword,
        adminName,
        adminPassword,
        instanceName,
        hostName,
        port,
        connectionProperties,
        driverClassLoader,
        Messages.DatabaseUtil_cannot_connect_to_freshly_created_database_FMT,
        logWriter);
  }

  public static String grantUserAccessToDatabase(
      String databaseName,
      String userName,
      String userPassword,
      String adminName,
      String adminPassword,
      String instanceName,
      String hostName,
      String port,
      Map<String, String> connectionProperties,
      ClassLoader driverClassLoader,
      PrintWriter logWriter
      ) {

    Validity status = isValidDatabaseName(databaseName);
    if (status != null) {
      if (status.isInvalid()) {
        throw new IllegalArgumentException("invalid DB2 database name: "+databaseName);
      }
      if (status.isUnsupported()) {
        throw new IllegalArgumentException("unsupported DB2 database name: "+databaseName);
      }
    }

    return createOrConfigureDatabase(
        databaseName,
        null,
        userName,
        userPassword,
        adminName,
        adminPassword,
        instanceName,
        hostName,
        port,
        connectionProperties,
        driverClassLoader,
        Messages.DatabaseUtil_cannot_connect_with_user_after_granting_access_to_database_FMT,
        logWriter);
  }

  /**
   * Tries to create a dummy database with an invalid page size
   * in order to find out if the given user has privileges to
   * create databases.
   * 
   * @param userName the name of the user
   * @param userPassword the password of the user
   * @param instanceName database instance name
   * @param hostName domain name of IP address of host running the database
   * @param port (default) port number that the database server to which the database is being added listens on.
   * @param connectionProperties database-specific connection properties dictionary.
   * @param driverClassLoader class loader to be used to load the JDBC driver class
   * @return TRUE or FALSE if it could be determined, null otherwise
   */
  public static Boolean canCreateDatabases(
      String userName, String userPassword,
      String instanceName,
      String hostName,
      String port, Map<String,String> connectionProperties,
      ClassLoader driverClassLoader
      ) {
    String dummyDatabaseName = "DUMMY";
    String errorMessage = createDatabase(
        dummyDatabaseName,
        "PAGESIZE 0",
        userName,
        userPassword,
        null,
        null,
        instanceName,
        hostName,
        port,
        connectionProperties,
        driverClassLoader,
        new PrintWriter(new StringWriter()));
    if (DATABASE_CREATION_NOT_ALLOWED_MESSAGE.equals(errorMessage)) {
      return false;
    } else if (errorMessage == null || (! errorMessage.contains("SQL1005N ") && ! errorMessage.contains("SQL1583N "))) {
      return null;
    } else {
      return true;
    }
  }

  
  public static Boolean isExistingUser(String adminName, String adminPassword, String hostName, String name) {
    Session session = null;
    try {
      session = ExecUtil.createSession(adminName, adminPassword, hostName, getCannotConnectMessage(hostName));
    } catch (ExecException e) {
      e.printStackTrace();
      return null;
    }
    try {
      if (session.isWindowsOS()) {
        ExecResult result = session.execInvocation(new String[] { "net.exe", "user", name }, null);
        if (result.exception != null) {
          return null;
        } else if (result.exitStatus == 0) {
          if (session.isWindowsCmdExe() && result.error.contains("NET HELPMSG 2221.")) {
            return false;
          } else {
            return true;
          }
        } else {
          return false;
        }
      } else {
        ExecResult result = session.execInvocation(new String[] { "id", name }, null);
        if (result.exception != null) {
          return null;
        } else if (result.exitStatus == 0) {
          return true;
        } else if (result.exitStatus == 1) {  
          return false;
        } else {
          return null;
        }
      }
    } finally {
      session.disconnect();
    }
  }
}
