/*
 * Builds a ConfigureDatabaseTask for the "ApplicationCenter" kind from flat attribute setters, so
 * one task element can configure a Derby, DB2, MySQL or Oracle database picked by a selection
 * string. The setters only store strings, and the password setters pass them through Util.clear
 * first. execute creates the inner task, adds the parameter object and driver classpath for the
 * selection, and runs it. For Derby only, it then runs OS commands that give a configured user or
 * group write access to the database directory.
 */
package com.ibm.ralsalor.config.ant.database;

import com.ibm.ralsalor.config.ant.database.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.database.types.DerbyParameters;
import com.ibm.ralsalor.config.ant.database.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.database.types.OracleParameters;
import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.exec.ExecResult;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

public class ConfigureDatabaseIMWrapper extends Task {

	/**
	 * Compared against "derby", "db2", "mysql" and "oracle". Any other value, null included, adds
	 * no database element, but the inner task is still executed.
	 */
	private String _selection;
	
	/**
	 * Serves both as the Derby database name and as the directory, relative to _derbyDataDir, that
	 * the permission commands act on.
	 */
	private final String DerbyAppCenterBase = "APPCNTR";
	private String _derbyDataDir;
	/**
	 * The permission code compares these with "", so an empty string means "not set".
	 */
	private String _writableDataUser;
	private String _writableDataGroup;
	
	private String _db2Host;
	private String _db2Port;
	private String _db2Driver;
	private String _db2UserName;
	private String _db2UserPassword;
	private String _db2DBName;
	private String _db2Schema;
	
	private String _mysqlHost;
	private String _mysqlPort;
	private String _mysqlDriver;
	private String _mysqlUserName;
	private String _mysqlUserPassword;
	private String _mysqlDBName;
	
	private String _oracleDriver;
	private String _oracleUserName;
	private String _oracleUserPassword;
	private String _oracleJDBCURL;

	public ConfigureDatabaseIMWrapper() {
		super();
	}
	
	public void setSelection(String selection) {
		_selection = selection;
	}
	
	public void setDerbyDataDir(String derbyDataDir) {
		_derbyDataDir = derbyDataDir;
	}
	public void setWritableDataUser(String writableDataUser){
		_writableDataUser = writableDataUser;
	}
	public void setWritableDataGroup(String writableDataGroup){
		_writableDataGroup = writableDataGroup;
	}
	
	public void setDB2Host(String db2host) {
		_db2Host = db2host;
	}
	
	public void setDB2Port(String db2port) {
		_db2Port = db2port;
	}
	
	public void setDB2Driver(String db2driver) {
		_db2Driver = db2driver;
	}
	
	public void setDB2UserName(String username) {
		_db2UserName = username;
	}
	
	public void setDB2UserPassword(String userpassword) {
		// The value passes through Util.clear, so the parameters later receive that result rather
		// than the raw attribute.
		_db2UserPassword = Util.clear(userpassword);
	}
	
	public void setDB2DBName(String dbname) {
		_db2DBName = dbname;
	}
	
	public void setDB2Schema(String schema) {
		_db2Schema = schema;
	}
	
	public void setMySQLHost(String mysqlHost) {
		_mysqlHost = mysqlHost;
	}
	
	public void setMySQLPort(String mysqlPort) {
		_mysqlPort = mysqlPort;
	}
	
	public void setMySQLDriver(String mysqlDriver) {
		_mysqlDriver = mysqlDriver;
	}
	
	public void setMySQLUserName(String mysqlUserName) {
		_mysqlUserName = mysqlUserName;
	}
	
	public void setMySQLUserPassword(String mysqlUserPassword) {
		_mysqlUserPassword = Util.clear(mysqlUserPassword);
	}
	
	public void setMySQLDBName(String mysqlDBName) {
		_mysqlDBName = mysqlDBName;
	}
	
	public void setOracleDriver(String oracleDriver) {
		_oracleDriver = oracleDriver;
	}
	
	public void setOracleUserName(String oracleUserName) {
		_oracleUserName = oracleUserName;
	}
	
	public void setOracleUserPassword(String oracleUserPassword) {
		_oracleUserPassword = Util.clear(oracleUserPassword);
	}
	
	public void setOracleJDBCURL(String oracleJDBCURL) {
		_oracleJDBCURL = oracleJDBCURL;
	}
	
	@Override
	public void execute() throws BuildException {
		
		ConfigureDatabaseTask task = new ConfigureDatabaseTask();
		// Binding the inner task to this one gives it the same project, so getProject and log work
		// inside it.
		task.bindToOwner(this);
		
		task.setKind("ApplicationCenter");
		
		if("derby".equals(_selection)){
			addDerbyParameters(task);
		}else if("db2".equals(_selection)){
			addDB2Parameters(task);
		}else if("mysql".equals(_selection)){
			addMySQLParameters(task);
		}else if("oracle".equals(_selection)){
			addOracleParameters(task);
		}
		
		// Permissions are changed only after this returns. A BuildException thrown here skips
		// them.
		task.execute();
		
		if("derby".equals(_selection)){
			setDerbyAccessRights();
		}
		
	}

	private void addOracleParameters(ConfigureDatabaseTask task) {
		OracleParameters op = new OracleParameters();
		op.setUser(_oracleUserName);
		op.setPassword(_oracleUserPassword);
		op.setURL(_oracleJDBCURL);
		
		Path driverPath = new Path(getProject());
		// Oracle and MySQL get a single-file classpath. The driver attribute must be set, since
		// new File(null) throws NullPointerException.
		driverPath.setLocation(new File(_oracleDriver));
		task.addDriverClassPath(driverPath);
		
		task.addOracle(op);
	}

	private void addMySQLParameters(ConfigureDatabaseTask task) {
		MySQLParameters mysqlp = new MySQLParameters();
		mysqlp.setServer(_mysqlHost);
		mysqlp.setPort(_mysqlPort);
		mysqlp.setUser(_mysqlUserName);
		mysqlp.setPassword(_mysqlUserPassword);
		mysqlp.setDatabase(_mysqlDBName);
		
		Path driverPath = new Path(getProject());
		driverPath.setLocation(new File(_mysqlDriver));
		task.addDriverClassPath(driverPath);
		
		task.addMySQL(mysqlp);
	}

	private void addDB2Parameters(ConfigureDatabaseTask task) {
		DB2Parameters db2p = new DB2Parameters();
		db2p.setServer(_db2Host);
		db2p.setPort(_db2Port);
		db2p.setUser(_db2UserName);
		db2p.setPassword(_db2UserPassword);
		db2p.setDatabase(_db2DBName);
		db2p.setSchema(_db2Schema);
		
		Path driverPath = new Path(getProject());
		FileSet fileSet = new FileSet();
		// DB2 gets a fileset over the driver's directory that includes the driver file and any
		// db2jcc_license_*.jar beside it. For example, "/opt/db2/java/db2jcc4.jar" gives the
		// directory /opt/db2/java and includes db2jcc4.jar plus the matching license jars.
		fileSet.setDir(new File(_db2Driver).getParentFile());
		fileSet.appendIncludes(new String[] {new File(_db2Driver).getName() , "db2jcc_license_*.jar"});
		driverPath.addFileset(fileSet);
		task.addDriverClassPath(driverPath);
		
		task.addDB2(db2p);
	}

	/**
	 * Derby gets no driver classpath here, only the data directory and the fixed database name.
	 */
	private void addDerbyParameters(ConfigureDatabaseTask task) {
		DerbyParameters dp = new DerbyParameters();
		dp.setDataDir(_derbyDataDir);
		dp.setDatabase(DerbyAppCenterBase);
		
		task.addDerby(dp);
	}
	
	private void setDerbyAccessRights() {
		// A backslash separator is used as the test for Windows.
		if(File.separatorChar == '\\'){
			String userName = _writableDataGroup;
			// The group takes precedence over the user. If the group is "" the user is used
			// instead, and if both are "" nothing is changed.
			if("".equals(userName)) userName = _writableDataUser;
			if(!"".equals(userName)){
				log("Changing database permissions");
				// Grants full control recursively (/T), with object and container inheritance, on
				// the database directory, run from _derbyDataDir.
				ExecResult result = OSEnvUtil.getInvocationResult(
						new String[] {"icacls.exe", DerbyAppCenterBase, "/grant", userName + ":(OI)(CI)F", "/T" },
						null,
						new File(_derbyDataDir),
						null);
				// fall back to the older icacls syntax
				if(result.exception != null){
					// The retry happens only when launching the command threw. A nonzero exit
					// status from the first form does not trigger it.
					result = OSEnvUtil.getInvocationResult(
							new String[] {"icacls.exe", DerbyAppCenterBase, "/T", "/E", "/G", userName + ":F" },
							null,
							new File(_derbyDataDir),
							null);
				}
				// On Windows the result is never passed to checkResult, so a failure only
				// suppresses this message and never fails the build.
				if(result.exception == null){
					log(MessageFormat.format("Successfully allowed write access to {0} for the {1} derby database in {2}", userName, DerbyAppCenterBase, _derbyDataDir));
				}
			}
		}else{
			// Owner and group are handled independently, so either, both or neither command may
			// run.
			if(!"".equals(_writableDataUser)){
				log("Changing database permissions");
				ExecResult result = OSEnvUtil.getInvocationResult(
						new String[] {"chown","-R",_writableDataUser,DerbyAppCenterBase},
						null,
						new File(_derbyDataDir),
						null);
				checkResult(result);
			}
			if(!"".equals(_writableDataGroup)){
				log("Changing database permissions");
				ExecResult result = OSEnvUtil.getInvocationResult(
						new String[] {"chgrp","-R",_writableDataGroup,DerbyAppCenterBase},
						null,
						new File(_derbyDataDir),
						null);
				checkResult(result);

                // After the group change, g+w is added recursively so that group members can write
                // to the database files.
                result = OSEnvUtil.getInvocationResult(
						new String[] {"chmod","-R","g+w",DerbyAppCenterBase},
						null,
						new File(_derbyDataDir),
						null);

                checkResult(result);
			}
		}
	}

	/**
	 * Fails the build if the command could not be run. A nonzero exit fails only when error text
	 * is present, so exit 1 with null error passes silently. Otherwise any non-empty error output
	 * is just logged.
	 */
	private void checkResult(ExecResult result) {
		if(result.exception != null)
			throw new BuildException(MessageFormat.format("Error changing database permissions: {0}", result.exception.getMessage()), result.exception);
		
		if(result.exitStatus != 0 && result.error != null)
			throw new BuildException(MessageFormat.format("Error changing database permissions: {0}", result.error));
		
		if(result.error != null && !"".equals(result.error))
			log(result.error);
	}

}
