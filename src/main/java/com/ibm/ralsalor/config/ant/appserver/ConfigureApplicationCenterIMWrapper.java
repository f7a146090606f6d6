/*
 * Ant task that turns flat string attributes into the nested parameter objects of an Application
 * Center install, update or uninstall task, then runs that task. Ant fills the fields through the
 * setters, and execute reads them only after that. execute picks the inner task from operation and
 * binds it to this task. It then builds a console parameter, an application server block chosen by
 * appSrvSelection, a user list and a data source chosen by dbSelection, attaches each to the inner
 * task and runs it. operation and appSrvSelection must be non-null, because equals is called on
 * them directly.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.types.AllAppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.AppCenterConsoleParameter;
import com.ibm.ralsalor.config.ant.appserver.types.DB2Parameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DerbyParameters;
import com.ibm.ralsalor.config.ant.appserver.types.MySQLParameters;
import com.ibm.ralsalor.config.ant.appserver.types.OracleParameters;
import com.ibm.ralsalor.config.ant.appserver.types.TomcatParameters;
import com.ibm.ralsalor.config.ant.appserver.types.UserParameter;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDCell;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDCluster;
import com.ibm.ralsalor.config.ant.appserver.types.WASNDNode;
import com.ibm.ralsalor.config.ant.appserver.types.WASParameters;
import com.ibm.ralsalor.config.ant.appserver.types.WASServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * Ant task that wraps the Application Center install, update and uninstall tasks
 * so that they can be created from flat parameters.
 * 
 */
public class ConfigureApplicationCenterIMWrapper extends Task {
	
	// operation to perform, one of: install, uninstall, update
	private String operation;
	
	/**
	 * Copied unchanged onto the inner task in execute, with no checks here.
	 */
	private String serviceWarFile;
	private String shortcutsDir;
	private String aaptDir;
	private String consoleWarFile;
	/**
	 * Expected to be tomcat, was85liberty or was. It picks the server block in execute, and
	 * addUserParameters uses it to decide which users to create and which admin password to use.
	 */
	private String appSrvSelection;
	private String tomcatInstallDir;
	private String wasInstallDir;
	/**
	 * Used only in the was85liberty branch, as the name of the single server.
	 */
	private String wasLibertyServerInstance;
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public void setServiceWarFile(String serviceWarFile) {
		this.serviceWarFile = serviceWarFile;
	}
	public void setShortcutsDir(String shortcutsDir) {
		this.shortcutsDir = shortcutsDir;
	}
	public void setAaptDir(String aaptDir) {
		this.aaptDir = aaptDir;
	}
	public void setConsoleWarFile(String consoleWarfile) {
		consoleWarFile = consoleWarfile;
	}
	public void setAppSrvSelection(String appSrvSelection) {
		this.appSrvSelection = appSrvSelection;
	}
	public void setTomcatInstallDir(String tomcatInstallDir) {
		this.tomcatInstallDir = tomcatInstallDir;
	}
	public void setWasInstallDir(String wasInstallDir) {
		this.wasInstallDir = wasInstallDir;
	}
	public void setWasLibertyServerInstance(String wasLibertyServerInstance) {
		this.wasLibertyServerInstance = wasLibertyServerInstance;
	}
	
	/**
	 * Passed on only in the was85liberty branch. It stays null unless the attribute is set.
	 */
	private String libertyEncoding = null;
	public void setLibertyEncoding(String libertyEncoding){
		this.libertyEncoding = libertyEncoding;
	}
	
	private String libertyAESKey = null;
	
	public void setLibertyAESKey(String libertyAESKey){
		this.libertyAESKey = libertyAESKey;
	}
	
	// WAS
	private String wasProfile;
	/**
	 * Read only when appSrvSelection is was, and then it must be non-null. The value server or
	 * nd-server adds a server, nd-cell adds a cell, nd-node adds a node and nd-cluster adds a
	 * cluster. Any value starting with nd- also sets the deployment id.
	 */
	private String wasScope;
	private String wasAdminName;
	private String wasAdminPassword;
	
	// Application Center 
	private String appCntrAdminName;
	private String appCntrAdminPassword;
	/**
	 * Used instead of appCntrAdminPassword as the admin user's password when appSrvSelection is
	 * was.
	 */
	private String wasAppCntrAdminPassword;
	private String appCntrAdminRole;
	/**
	 * Demo credentials are used only for was85liberty and tomcat. The guest credentials below are
	 * used only for tomcat.
	 */
	private String appCntrDemoName;
	private String appCntrDemoPassword;
	private String appCntrDemoRole;
	private String appCntrGuestName;
	private String appCntrGuestPassword;
	private String appCntrGuestRole;
	
	// WAS single server
	private String wasServerInstance;
	
	// WAS ND server
	private String wasNDServer;
	/**
	 * Shared by the nd-server scope, where it is the server's node name, and the nd-node scope,
	 * where it is the node's name.
	 */
	private String wasNDNode;
	private String wasNDCluster;
	private String wasNDDeploymentID;
	
	public void setWasProfile(String wasProfile) {
		this.wasProfile = wasProfile;
	}
	public void setWasScope(String wasScope) {
		this.wasScope = wasScope;
	}
	public void setWasAdminName(String wasAdminName) {
		this.wasAdminName = wasAdminName;
	}
	public void setWasAdminPassword(String wasAdminPassword) {
		this.wasAdminPassword = wasAdminPassword;
	}
	public void setAppCntrAdminName(String appCntrName) {
		appCntrAdminName = appCntrName;
	}
	public void setAppCntrAdminPassword(String appCntrPassword) {
		appCntrAdminPassword = appCntrPassword;
	}
	public void setWasAppCntrAdminPassword(String wasAppCntrPassword) {
		wasAppCntrAdminPassword = wasAppCntrPassword;
	}
	public void setAppCntrAdminRole(String appCntrRole) {
		appCntrAdminRole = appCntrRole;
	}
	public void setAppCntrDemoName(String appCntrName) {
		appCntrDemoName = appCntrName;
	}
	public void setAppCntrDemoPassword(String appCntrPassword) {
		appCntrDemoPassword = appCntrPassword;
	}
	public void setAppCntrDemoRole(String appCntrRole) {
		appCntrDemoRole = appCntrRole;
	}
	public void setAppCntrGuestName(String appCntrName) {
		appCntrGuestName = appCntrName;
	}
	public void setAppCntrGuestPassword(String appCntrPassword) {
		appCntrGuestPassword = appCntrPassword;
	}
	public void setAppCntrGuestRole(String appCntrRole) {
		appCntrGuestRole = appCntrRole;
	}
	public void setWasServerInstance(String wasServerInstance) {
		this.wasServerInstance = wasServerInstance;
	}
	public void setWasNDServer(String wasNDServer) {
		this.wasNDServer = wasNDServer;
	}
	public void setWasNDNode(String wasNDNode) {
		this.wasNDNode = wasNDNode;
	}
	public void setWasNDCluster(String wasNDCluster) {
		this.wasNDCluster = wasNDCluster;
	}
	public void setWasNDDeploymentID(String wasNDDeploymentID) {
		this.wasNDDeploymentID = wasNDDeploymentID;
	}

	// Datastore
	private final String DerbyAppCenterBase = "APPCNTR";
	private String dbSelection;
	/**
	 * A single password shared by the Oracle, MySQL and DB2 branches. The Derby branch does not
	 * use it.
	 */
	private String dbUserPassword;
	// Derby
	private String derbyDataDir;

	// Oracle
	private String oracleDriver;
	private String oracleUserName;
	private String oracleJDBCURL;

	// MySQL
	private String mysqlHost;
	private String mysqlPort;
	/**
	 * Path to the driver jar file. new File is called on it when MySQL is selected, so it must be
	 * non-null then.
	 */
	private String mysqlDriver;
	private String mysqlUserName;
	private String mysqlDBName;
	
	// DB2
	private String db2Host;
	private String db2Port;
	/**
	 * Path to the DB2 driver jar. Its parent directory is also searched for license jars.
	 */
	private String db2Driver;
	private String db2UserName;
	private String db2DBName;
	private String db2Schema;
	
	public void setDBSelection(String dbSelection) {
		this.dbSelection = dbSelection;
	}
	public void setDBUserPassword(String dbUserPassword) {
		this.dbUserPassword = dbUserPassword;
	}
	public void setDerbyDataDir(String derbyDataDir) {
		this.derbyDataDir = derbyDataDir;
	}
	public void setOracleDriver(String oracleDriver) {
		this.oracleDriver = oracleDriver;
	}
	public void setOracleUserName(String oracleUserName) {
		this.oracleUserName = oracleUserName;
	}
	public void setOracleJDBCURL(String oracleJDBCURL) {
		this.oracleJDBCURL = oracleJDBCURL;
	}
	public void setMySQLHost(String mysqlHost) {
		this.mysqlHost = mysqlHost;
	}
	public void setMySQLPort(String mysqlPort) {
		this.mysqlPort = mysqlPort;
	}
	public void setMySQLDriver(String mysqlDriver) {
		this.mysqlDriver = mysqlDriver;
	}
	public void setMySQLUserName(String mysqlUserName) {
		this.mysqlUserName = mysqlUserName;
	}
	public void setMySQLDBName(String mysqlDBName) {
		this.mysqlDBName = mysqlDBName;
	}

	public void setDB2Host(String db2Host) {
		this.db2Host = db2Host;
	}
	public void setDB2Port(String db2Port) {
		this.db2Port = db2Port;
	}
	public void setDB2Driver(String db2Driver) {
		this.db2Driver = db2Driver;
	}
	public void setDB2UserName(String db2UserName) {
		this.db2UserName = db2UserName;
	}
	public void setDB2DBName(String db2DBName) {
		this.db2DBName = db2DBName;
	}
	public void setDB2Schema(String db2Schema) {
		this.db2Schema = db2Schema;
	}
	
	@Override
	public void execute() throws BuildException {
		// Stays null unless operation is exactly install, update or uninstall (case-sensitive).
		AppCenterAppServerTask task = null;
		
		// INSTALL
		if(operation.equals("install")){ 
			task = new InstallApplicationCenterTask();
		}
		// UPDATE
		else if(operation.equals("update")){
			task = new UpdateApplicationCenterTask();
		}
		// UNINSTALL
		else if(operation.equals("uninstall")){
			task = new UninstallApplicationCenterTask();
		}
		
		// The inner task is created with new rather than by Ant. Binding gives it this task's
		// project, target and location, which it needs for project-based work and logging.
		task.bindToOwner(this);
		task.setServiceWar(serviceWarFile);
		task.setShortcutsDir(shortcutsDir);
		task.setAaptDir(aaptDir);
		
		// Console
		AppCenterConsoleParameter console = new AppCenterConsoleParameter();
		// The console parameter carries only the console war file.
		addConsoleParameters(console);
		task.addConsole(console);
		
		// ApplicationServer
		AllAppServerParameters applicationServer = new AllAppServerParameters();
		// Any other value adds nothing to applicationServer, but the empty block is still attached
		// below.
		if(appSrvSelection.equals("tomcat")){
			addTomcatParameters(applicationServer);
		} else if(appSrvSelection.equals("was85liberty")){
			addWASLibertyParameters(applicationServer);
		} else if(appSrvSelection.equals("was")){
			// The WAS branch also receives the inner task, because it sets the authentication flag
			// and, for nd- scopes, the task id.
			addWASParameters(applicationServer, task);
		}
		task.addApplicationServer(applicationServer);
		
		// User 
		addUserParameters(task);
		
		// DataSource
		DataSourceParameters dataSource = new DataSourceParameters();
		dataSource.setKind("ApplicationCenter");

		// The constant is on the left, so a null dbSelection fails every test instead of throwing.
		// The data source is then attached with only its kind set.
		if("derby".equals(dbSelection)){
			addDerbyParameters(dataSource);
		} else if("db2".equals(dbSelection)){
			addDB2Parameters(dataSource);
		} else if("mysql".equals(dbSelection)){
			addMySQLParameters(dataSource);
		} else if("oracle".equals(dbSelection)){
			addOracleParameters(dataSource);
		}
		task.addDatabase(dataSource);
		
		// Runs the inner task synchronously. Every nested parameter must already be attached at
		// this point.
		task.execute();
	}
	
	private void addConsoleParameters(AppCenterConsoleParameter console) {
		console.setWarFile(consoleWarFile);
	}
	
	private void addTomcatParameters(AllAppServerParameters applicationServer) {
		TomcatParameters tomcatParameters = new TomcatParameters();
		tomcatParameters.setInstallDir(tomcatInstallDir);
		
		applicationServer.addTomcat(tomcatParameters);
	}
	
	/**
	 * Liberty uses the fixed profile name Liberty and no admin user or password. It adds one
	 * server named by wasLibertyServerInstance and passes on the encoding and key unchanged.
	 */
	private void addWASLibertyParameters(AllAppServerParameters applicationServer) {
		WASParameters wasParameters = new WASParameters();
		wasParameters.setInstallDir(wasInstallDir);
		wasParameters.setProfile("Liberty");
		wasParameters.setLibertyEncoding(libertyEncoding);
		wasParameters.setLibertyAESKey(libertyAESKey);
		
		WASServer wasServer = new WASServer();
		wasServer.setName(wasLibertyServerInstance);
		wasParameters.addServer(wasServer);
		
		applicationServer.addWAS(wasParameters);
	}
	
	private void addWASParameters(AllAppServerParameters applicationServer, AppCenterAppServerTask task) {
		WASParameters wasParameters = new WASParameters();
		wasParameters.setInstallDir(wasInstallDir);
		wasParameters.setProfile(wasProfile);
		wasParameters.setUser(wasAdminName);
		wasParameters.setPassword(wasAdminPassword);
		
		// Set for every WAS scope, including a scope value that matches no branch below.
		task.setAllowAllAuthenticatedUsersOnWAS(true);
		// For example, nd-cluster sets the id to wasNDDeploymentID and adds a cluster named
		// wasNDCluster. The value server sets no id.
		if (wasScope.startsWith("nd-")) {
			task.setId(wasNDDeploymentID);
		}

		if(wasScope.equals("server")){
			WASServer wasServer = new WASServer();
			wasServer.setName(wasServerInstance);
			wasParameters.addServer(wasServer);
			
		} else if(wasScope.equals("nd-server")){
			WASServer wasServer = new WASServer();
			wasServer.setNodeName(wasNDNode);
			wasServer.setServerName(wasNDServer);
			wasParameters.addServer(wasServer);
			
		} else if(wasScope.equals("nd-cell")){
			// The cell gets no name or other attribute here.
			WASNDCell wasCell = new WASNDCell();
			wasParameters.addCell(wasCell);
			
		} else if(wasScope.equals("nd-node")){
			WASNDNode wasNode = new WASNDNode();
			wasNode.setName(wasNDNode);
			wasParameters.addNode(wasNode);
			
		} else if(wasScope.equals("nd-cluster")){
			WASNDCluster wasCluster = new WASNDCluster();
			wasCluster.setName(wasNDCluster);
			wasParameters.addCluster(wasCluster);
			
		}
		
		applicationServer.addWAS(wasParameters);
	}
	
	/**
	 * Builds the user list from appSrvSelection. tomcat gives three users (admin, demo, guest),
	 * was85liberty gives two (admin, demo) and was gives only the admin, with
	 * wasAppCntrAdminPassword as the password. Any other value gives the admin with
	 * appCntrAdminPassword.
	 */
	private void addUserParameters(AppCenterAppServerTask task) {
		List<UserParameter> userParameters = new ArrayList<UserParameter>();
		
		UserParameter userAppCntrAdminParameter = new UserParameter();
		userAppCntrAdminParameter.setName(appCntrAdminName);
		if(appSrvSelection.equals("was")){
			userAppCntrAdminParameter.setPassword(wasAppCntrAdminPassword);
		}else{
			userAppCntrAdminParameter.setPassword(appCntrAdminPassword);
		}
		userAppCntrAdminParameter.setRole(appCntrAdminRole);
		userParameters.add(userAppCntrAdminParameter);
		
		if(appSrvSelection.equals("was85liberty") || appSrvSelection.equals("tomcat")){
			UserParameter userAppCntrDemoParameter = new UserParameter();
			userAppCntrDemoParameter.setName(appCntrDemoName);
			userAppCntrDemoParameter.setPassword(appCntrDemoPassword);
			userAppCntrDemoParameter.setRole(appCntrDemoRole);
			userParameters.add(userAppCntrDemoParameter);
		}
		
		if(appSrvSelection.equals("tomcat")){
			UserParameter userAppCntrGuestParameter = new UserParameter();
			userAppCntrGuestParameter.setName(appCntrGuestName);
			userAppCntrGuestParameter.setPassword(appCntrGuestPassword);
			userAppCntrGuestParameter.setRole(appCntrGuestRole);
			userParameters.add(userAppCntrGuestParameter);
		}

		task.setUsers(userParameters);
	}
	
	/**
	 * Derby gets only a data directory and the fixed APPCNTR name, with no user, password or
	 * driver class path.
	 */
	private void addDerbyParameters(DataSourceParameters dataSource) {
		DerbyParameters derby = new DerbyParameters();
		derby.setDataDir(derbyDataDir);
		derby.setDatabase(DerbyAppCenterBase);

		dataSource.addDerby(derby);
	}
	
	private void addOracleParameters(DataSourceParameters dataSource) {
		OracleParameters oracle = new OracleParameters();
		oracle.setUser(oracleUserName);
		oracle.setPassword(dbUserPassword);
		oracle.setURL(oracleJDBCURL);

		// The class path holds the single jar named by oracleDriver. new File throws
		// NullPointerException if that field is null.
		Path driverClassPath = new Path(getProject());
		driverClassPath.setLocation(new File(oracleDriver));

		dataSource.addDriverClassPath(driverClassPath);
		dataSource.addOracle(oracle);
	}
	
	private void addMySQLParameters(DataSourceParameters dataSource) {

		MySQLParameters mysql = new MySQLParameters();
		mysql.setServer(mysqlHost);
		mysql.setPort(mysqlPort);
		mysql.setUser(mysqlUserName);
		mysql.setPassword(dbUserPassword);
		mysql.setDatabase(mysqlDBName);
		
		// Same single-jar class path as Oracle, built from mysqlDriver.
		Path driverClassPath = new Path(getProject());
		driverClassPath.setLocation(new File(mysqlDriver));

		dataSource.addDriverClassPath(driverClassPath);
		dataSource.addMySQL(mysql);
	}
	
	private void addDB2Parameters(DataSourceParameters dataSource) {

		DB2Parameters db2 = new DB2Parameters();
		db2.setServer(db2Host);
		db2.setPort(db2Port);
		db2.setUser(db2UserName);
		db2.setPassword(dbUserPassword);
		db2.setDatabase(db2DBName);
		db2.setSchema(db2Schema);
		
		// driver jar plus the license jars next to it
		Path driverClassPath = new Path(getProject());
		// For example, db2Driver /lib/drv/driver.jar scans /lib/drv and includes driver.jar plus
		// every file matching db2jcc_license_*.jar there.
		FileSet fileSet = new FileSet();
		fileSet.setDir(new File(db2Driver).getParentFile());
		fileSet.appendIncludes(new String[] {new File(db2Driver).getName(), "db2jcc_license_*.jar"});
		driverClassPath.addFileset(fileSet);

		dataSource.addDriverClassPath(driverClassPath);
		dataSource.addDB2(db2);
	}
	
}
