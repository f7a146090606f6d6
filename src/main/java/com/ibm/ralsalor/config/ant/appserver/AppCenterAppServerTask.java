/*
 * Installs and uninstalls the Application Center services and console web applications on a WAS
 * full profile, a WAS Liberty server or Tomcat, as an Ant task built on AppServerTask.
 * syntaxCheckParameters rejects attributes that cannot be changed, enforces exactly one console,
 * and deduplicates the users, loading their passwords into the shared userItem. validateParameters
 * then checks that the referenced files and directories exist. buildAndProcessItems assembles the
 * services and console WebApplicationItems, the Liberty features and the shortcuts, and hands them
 * to processItems. The install/uninstall overrides and the config-file hooks then copy Android SDK
 * tools or rewrite server.xml and tomcat-users.xml, keeping a backup of each file they touch.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.JDBCDriversItem;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.types.AppCenterConsoleParameter;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIPropertiesContainer;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIProperty;
import com.ibm.ralsalor.config.ant.appserver.types.UserParameter;
import com.ibm.ralsalor.config.helper.appserver.ConfigurationWriteException;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.JMXItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryFileItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryItem;
import com.ibm.ralsalor.config.helper.appserver.SecurityRoleItem;
import com.ibm.ralsalor.config.helper.appserver.TAIItem;
import com.ibm.ralsalor.config.helper.appserver.ThreadPoolItem;
import com.ibm.ralsalor.config.helper.appserver.TomcatAugmentServerXML;
import com.ibm.ralsalor.config.helper.appserver.TomcatAugmentTomcatUsersXML;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WASLibertyAugmentServerXML;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.osenv.FileProtector;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public abstract class AppCenterAppServerTask extends AppServerTask {
	
	/**
	 * Values here become application names, roles, JNDI keys, descriptions and defaults that are
	 * written into server configuration, either directly or through the positional argument arrays
	 * built by getParamsRequiredToAugmentServerXML.
	 */
	public static class PackagingConstants {
		public static final String InstallTaskName = "installApplicationCenter";
		
		public static final String DefaultServicesContextRoot = "/applicationcenter";
		public static final String InstalledServicesWARFile = "applicationcenter.war";
		public static final String DefaultConsoleContextRoot = "/appcenterconsole";
		public static final String InstalledConsoleWARFile = "appcenterconsole.war";
		public static final String ConsoleAppName = "IBM_Application_Center_Console";
		public static final String ConsoleAppDescription = "IBM Application Center Console";
		public static final String ServicesAppName = "IBM_Application_Center_Services";
		public static final String ServicesAppDescription = "IBM Application Center Services";

		public static final String ServiceKindDatabaseDescription = "IBM Application Center data-source";
		public static final String DSJNDIName = "jdbc/AppCenterDS";
		public static final String TestTable = "APPCNTR_VERSION";
		
		public static final String AppCenterAdminRole = "appcenteradmin";
		public static final String AppCenterUserRole = "appcenteruser";
		
		public static final String WASApplicationsGroup = "ApplicationCenter";
		public static final String AppCenterGroup = "appcentergroup";
		
		public static final String ServiceKindWasPrefix = "Application Center";
		public static final String ServiceKindAuthWasPrefix ="ApplicationCenter";
		
		public static final String DirPrefix = "AppCenter";
		
		public static final String aaptDirJNDIProperty = "android.aapt.dir";
		public static final String aaptDirJNDIPropertyDescription = "The directory with binaries of the 'aapt' program, from the Android SDK's platform-tools package.";
		
		public static final String endPointJNDIProperty = "ibm.appcenter.services.endpoint";
		public static final String endPointJNDIPropertyDescription = "Define the AppCenter services endpoint in order for the AppCenter console to be able to invoke the REST service.\n" +
				"\t\t\tYou need to enable this property if the server is behind a reverse proxy\n" +
				"\t\t\tor if the context root of the Application Center Services application is different from '/applicationcenter'.";
		public static final String endPointJNDIPropertyDefaultValue = "http://proxyhost:proxyport/applicationcenter";
		
		public static final String proxyProtocolJNDIProperty = "ibm.appcenter.proxy.protocol";
		public static final String proxyProtocolJNDIPropertyDefaultValue = "http";
		public static final String proxyProtocolJNDIPropertyDescription = "The protocol of the application resources URI. This property is optional. It is only needed if the protocol of the external and internal URI are different.";

		public static final String proxyHostJNDIProperty = "ibm.appcenter.proxy.host";
		public static final String proxyHostJNDIPropertyDefaultValue = "proxyhost";
		public static final String proxyHostJNDIPropertyDescription = "The hostname of the application resources URI.";

		public static final String proxyPortJNDIProperty = "ibm.appcenter.proxy.port";
		public static final String proxyPortJNDIPropertyDefaultValue = "proxyport";
		public static final String proxyPortJNDIPropertyDescription = "The port of the application resources URI. This property is optional.";
	}
	
	
	/**
	 * Filled with name/password pairs by syntaxCheckUsers, disabled in buildAndProcessItems when
	 * Liberty declares an LDAP registry, and then passed to processItems.
	 */
	private UserItem userItem = new UserItem();
	/**
	 * Starting weight given to both the services and the console WebApplicationItem.
	 */
	private int wasStartingWeight = 2;
	private String serviceWar;
	private String aaptDir;
	public AppCenterAppServerTask() {
		super();
	}
	
	/**
	 * Because syntaxCheckLegacyContextRoot throws on any non-null context root, after the syntax
	 * checks this always yields DefaultServicesContextRoot.
	 */
	private String getActualContextRoot() {
		String result = getContextRoot();
		if (result == null) {
			result = PackagingConstants.DefaultServicesContextRoot;
		}
		
		return result;
	}

	public String getServiceWar()
	{
		return serviceWar;
	}

	public void setServiceWar (String serviceWar)
	{
		this.serviceWar = serviceWar;
	}
	
	/**
	 * Resolves the WAR next to the install tree of the classpath entry that holds
	 * AdminAppServerTask; for an entry /opt/t/lib/tasks.jar it gives
	 * /opt/t/lib/../ApplicationCenter/console/applicationcenter.war. Returns null when the entry
	 * cannot be found, and callers treat null as "not found".
	 */
	private static File getDefaultServiceWarFile() {
		String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AdminAppServerTask.class);
		if (thisClassPathEntry == null) {
			return null;
		}
		
		return new File(new File(thisClassPathEntry).getParentFile(), "../ApplicationCenter/console/" + PackagingConstants.InstalledServicesWARFile);
	}
	
	
	/**
	 * An explicit serviceWar attribute wins; otherwise the packaged default is used, which may be
	 * null.
	 */
	private File getActualServiceWarFile() {
		String fileName = getServiceWar();
		if (fileName != null) {
			return new File(fileName);
		}
		
		return getDefaultServiceWarFile();
	}
	
	public String getAaptDir() {
		return aaptDir;
	}

	public void setAaptDir (String aaptDir) {
		this.aaptDir = aaptDir;
	}

	
	/**
	 * When true, and only on the WAS full profile, makeServiceAppItem and makeConsoleAppItem open
	 * the admin role to all authenticated users.
	 */
	private boolean allowAllAuthenticatedUsersOnWAS = false; 
		
	public void setAllowAllAuthenticatedUsersOnWAS (boolean allowAllAuthenticatedUsersOnWAS) {
		this.allowAllAuthenticatedUsersOnWAS = allowAllAuthenticatedUsersOnWAS;
	}
	
	
	/**
	 * The syntax check requires exactly one entry, and several methods below read it with get(0).
	 */
	private List<AppCenterConsoleParameter> consoles = new ArrayList<AppCenterConsoleParameter>();
	/**
	 * Read-only view, so callers cannot change the list except through addConsole.
	 */
	public List<AppCenterConsoleParameter> getConsoles() {
		return Collections.unmodifiableList(consoles);
	}
	public void addConsole(AppCenterConsoleParameter console) {
		this.consoles.add(console);
	}
	/**
	 * The syntax check rejects a console contextRoot, so after checking this always yields
	 * DefaultConsoleContextRoot.
	 */
	private String getActualConsoleContextRoot(AppCenterConsoleParameter console) {
		String result = console.getContextRoot();
		if (result == null) {
			result = PackagingConstants.DefaultConsoleContextRoot;
		}
		
		return result;
	}
	/**
	 * Same layout as getDefaultServiceWarFile, but relative to this class's own classpath entry;
	 * returns null when that entry is unknown.
	 */
	private static File getDefaultConsoleWarFile() {
		String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AppCenterAppServerTask.class);
		if (thisClassPathEntry == null) {
			return null;
		}
		
		return new File(new File(thisClassPathEntry).getParentFile(), "../ApplicationCenter/console/" + PackagingConstants.InstalledConsoleWARFile);
	}
	/**
	 * A console warFile attribute wins; otherwise the packaged default is used, which may be null.
	 */
	private File getActualConsoleWarFile(AppCenterConsoleParameter console) {
		String consoleWar = console.getWarFile();
		if (consoleWar == null) {
			return getDefaultConsoleWarFile();
		}
		
		return new File(consoleWar);
	}

	
	/**
	 * Replaced in syntaxCheckUsers by a deduplicated list, which makeSecurityRoleItem later reads.
	 */
	private List<UserParameter> userParameters = new ArrayList<UserParameter>();
	public List<UserParameter> getUserParameters() {
		return Collections.unmodifiableList(userParameters);
	}
	public void addUser(UserParameter userParameter) {
		this.userParameters.add(userParameter);
	}
	/**
	 * Stores the given list reference as is, without copying it.
	 */
	public void setUsers(List<UserParameter> newUsers) {
		this.userParameters = newUsers;
	}
	
	
	/**
	 * Generic attribute checks run before the Application Center restrictions, so a basic syntax
	 * error is reported first.
	 */
	@Override
	protected void syntaxCheckParameters(Operation operation,
			String parentElement) throws BuildException {
		syntaxCheckTaskAttributes(operation, parentElement);
		
		syntaxCheckLegacyRestrictions(operation, parentElement);
	}
	
	
	/**
	 * Each check throws a BuildException on the first violation it finds, so this order decides
	 * which message the user sees when several rules are broken.
	 */
	private void syntaxCheckLegacyRestrictions(Operation operation,
			String parentElement) {
		syntaxCheckLegacyContextRoot(operation, parentElement);
		syntaxCheckLegacyConsole(operation, parentElement);
		syntaxCheckLegacyProperties(operation, parentElement, this);
		syntaxCheckApplicationServer(operation, parentElement);
		syntaxCheckUsers(operation, parentElement);
		syntaxCheckDataSources(operation, parentElement);
	}
	/**
	 * Any contextRoot value is rejected, even one equal to the default, because
	 * getActualContextRoot only uses the fixed default.
	 */
	protected void syntaxCheckLegacyContextRoot(Operation operation,
			String parentElement) throws BuildException {
		String actualAttribute = "contextRoot";
		String contextRoot = getContextRoot();
		if (contextRoot != null) 
			throw new BuildException(MessageFormat.format("Element {0}, attribute ''{1}'' is not supported. The default value is ''{2}'' and it cannot be modified.", 
					parentElement, actualAttribute, PackagingConstants.DefaultServicesContextRoot));
	}
	/**
	 * Enforces exactly one <console>, which is what later get(0) calls depend on; that console may
	 * not set contextRoot or contain nested properties.
	 */
	private void syntaxCheckLegacyConsole(Operation operation, String parentElement) {
		String childElement = "<console>";
		List<AppCenterConsoleParameter> consoles = getConsoles();
		if (consoles.size() == 0) {
			throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", 
					parentElement, childElement));
		}
		if (consoles.size() > 1) {
			throw new BuildException(MessageFormat.format("There are too many {0} elements inside {1}.", 
					childElement, parentElement));
		}
		for (AppCenterConsoleParameter console: consoles) {
			String actualAttribute = "contextRoot";
			String contextRoot = console.getContextRoot();
			if (contextRoot != null) 
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is not supported. The default value is ''{3}'' and it cannot be modified.", 
						childElement, parentElement, actualAttribute, PackagingConstants.DefaultConsoleContextRoot));
			syntaxCheckLegacyProperties(operation, childElement, console);
		}
		
	}
	/**
	 * Only null list entries are tolerated, so any nested <property> under the given element makes
	 * the task fail.
	 */
	protected void syntaxCheckLegacyProperties(Operation operation, String parentElement,
			JNDIPropertiesContainer propertiesContainer) throws BuildException {
		String childElement = "<property>";
		List<JNDIProperty> jndiProperties = propertiesContainer.getProperties();
		for (JNDIProperty jndiProperty: jndiProperties) {
			if (jndiProperty != null) 
				throw new BuildException(MessageFormat.format("{0} doesn''t support the nested ''{1}'' element.", 
						parentElement, childElement));
		}
	}
	
	
	
	/**
	 * Checks that each user has a role and a name and that the role is appcenteradmin, the only
	 * role allowed. It then drops repeated role/name pairs and feeds passwords into userItem.
	 */
	private void syntaxCheckUsers(Operation operation, String parentElement) throws BuildException {
		List<UserParameter> parameters = getUserParameters();
		List<String> supportedRoles = new ArrayList<>();
		supportedRoles.add(PackagingConstants.AppCenterAdminRole);
		
		HashMap<String, UserParameter> parsed = new LinkedHashMap<String, UserParameter>();
		// Checks run per entry, so the first bad user stops the whole task with its message.
		for (UserParameter user: parameters) {
			// Syntax check
			if (user.getRole() == null) {
				throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", 
						"user", "role"));
			}
			if (user.getName() == null) {
				throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", 
						"user", "name"));
			}
			if (!supportedRoles.contains(user.getRole())) {
				throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}: {4}.", 
						"user", parentElement, "role", PackagingConstants.AppCenterAdminRole, user.getRole()));
			}
			
			// Unduplicate parameters
			String key = user.getRole() + "/&&$$%%/" + user.getName(); 
			// Keeps the first entry for a key. For example, two users named demo with role
			// appcenteradmin share the key "appcenteradmin/&&$$%%/demo", so the second is dropped.
			// The LinkedHashMap preserves the original order.
			if (!parsed.containsKey(key)) {
				parsed.put(key, user);
			} 
			
			// Runs for every entry that has a password, including duplicates dropped above, and a
			// UserItemException becomes a BuildException.
			if (user.getPassword() != null) {
				try {
					this.userItem.addUser(user.getName(), user.getPassword());
				} catch (UserItem.UserItemException uie) {
					throw new BuildException(uie.getMessage());
				}
			}
		}
		
		// From here on getUserParameters returns each role/name pair once, so makeSecurityRoleItem
		// does not map a user twice.
		setUsers(new ArrayList<>(parsed.values()));
	}
	

	/**
	 * Left empty, so no database password check is applied for Application Center.
	 */
	@Override
	protected void syntaxCheckDatabasePassword(char [] pwd, DataSourceParameters parameters,
			String parentElement,
			String childElement, String productName) throws BuildException
	{
	}

	/**
	 * Checks only the .war suffix, not existence. The console is read with get(0), which the
	 * one-console rule guarantees.
	 */
	@Override
	protected void syntaxCheckWARFileNamesForWebSphere(String parentElement,
			String childElement, String productName) {
		String actualAttribute = "serviceWar";
		String warFile = getServiceWar();
		if (warFile != null && !warFile.endsWith(".war")) //$NON-NLS-1$
			throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", 
					actualAttribute, parentElement, productName, ".war", warFile)); //$NON-NLS-1$
		
		List<AppCenterConsoleParameter> consoles = getConsoles();
		warFile = consoles.get(0).getWarFile();
		if (warFile != null && !warFile.endsWith(".war")) //$NON-NLS-1$
			throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", 
					"warFile", "<console>", productName, ".war", warFile)); //$NON-NLS-1$
	}
	@Override
	protected void syntaxCheckJARFileNamesForLiberty(String parentElement,
			String childElement, String productName) {
		// Always valid
	}
	/**
	 * The kind must match "ApplicationCenter" exactly, case included, which is also the only kind
	 * returned by getRequiredDataSourceKinds.
	 */
	@Override
	protected void syntaxCheckDataSourceKind(DataSourceParameters dataSource,
			String parentElement) {
		String kind = dataSource.getKind();
		if (!kind.equals("ApplicationCenter")) {
			throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}: {4}.", "<database>", parentElement, 
					"kind", 
					"ApplicationCenter", kind));
		}
	}
	
	
	/**
	 * The aaptDir and console checks always run (validateConsole itself skips file checks on
	 * uninstall), while the services WAR is only checked when it will be deployed.
	 */
	@Override
	protected void validateParameters(Operation operation, String parentElement) throws BuildException {
		validateAaptDir(operation, parentElement);
		validateConsole(operation, parentElement);
		if (operation != Operation.UNINSTALL) {
			validateServiceWar(operation, parentElement);
		}
		validateApplicationServer(operation, parentElement);
		validateDataSources(operation, parentElement);
	}
	
	
	/**
	 * A missing aaptDir only prints a warning and the task continues; a given path that does not
	 * exist stops the task.
	 */
	private void validateAaptDir(Operation operation, String parentElement) {
		String aaptDir = getAaptDir();
		if (aaptDir == null)
			System.out.println(MessageFormat.format("Warning: the attribute {0} inside {1} was not provided. In that case, during the upload of an apk application, Application Center will parse it using its own code that has some limitations.",
					"aaptDir", parentElement));
		else if (!new File(aaptDir).exists())
			throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", parentElement,
					"aaptDir", aaptDir));
	}

	
	/**
	 * On UNINSTALL nothing is checked, but get(0) still runs. Otherwise an explicit warFile must
	 * exist, or else the packaged default must be found.
	 */
	protected void validateConsole(Operation operation, String parentElement) throws BuildException {
		String childElement = "<console>";
		List<AppCenterConsoleParameter> consoles = getConsoles();
			
		AppCenterConsoleParameter console = consoles.get(0);
		String warFile = console.getWarFile();
			
		if (operation != Operation.UNINSTALL) {
			if (warFile != null) {				
				if (!new File(warFile).exists()) {
					throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", 
							childElement, "warFile", warFile));
				}
			}
			else {
				File installedConsoleWar = getDefaultConsoleWarFile();
				if (installedConsoleWar == null || !installedConsoleWar.exists()) {
					throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''.", PackagingConstants.InstalledConsoleWARFile, 
							childElement, parentElement, "warFile"));
				}
			}
		}
	}
	
	
	/**
	 * An explicit serviceWar must exist; without it the packaged default must resolve to an
	 * existing file, and a null lookup also fails.
	 */
	protected void validateServiceWar(Operation operation, String parentElement) {
		String serviceWar = getServiceWar();
		if (serviceWar != null) {
			if (!new File(serviceWar).exists()) {
				throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", 
						parentElement, "serviceWar", serviceWar));
			}
		}
		else {
			File installedServiceWar = getDefaultServiceWarFile();
			if (installedServiceWar == null || !installedServiceWar.exists()) {
				throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} is missing an attribute ''{2}''.", PackagingConstants.InstalledServicesWARFile, 
						parentElement, "serviceWar"));
			}
		}
	}
	
	
	/**
	 * Edits the Liberty server.xml under <userDir>/servers/<instance>. Returns the helper's flag
	 * telling whether the Derby library was removed.
	 */
	@Override
	protected boolean wasLibertyAugmentConfigFiles(AppServerParams appserver,
			String installation_id, JMXItem jmxInstallItem,
			UserItem userItem, JVMPropertyItem[] jvmPropertyItems,
			ThreadPoolItem threadsItem, LibertyFeatureItem featureItem, TAIItem taiItem, WebApplicationItem[] webapps, 
			JDBCDriversItem jdbcDrivers, File tmpdir, FileProtector protector)
	{
		String configFileString = appserver.wasLiberty_userDir + "/servers/" + 
				appserver.wasLiberty_serverInstance + "/server.xml";
		File configFile = new File(configFileString);
		// The backup is taken before any change so that a failed write can be undone.
		File configBackup = makeBackupFile (configFile, tmpdir, protector);
		
		String[] params = getParamsRequiredToAugmentServerXML(appserver, webapps, configFileString);
	
		System.out.println("Modifying " + configFile);
		boolean removedDerbyLibrary;
		try {
			  // On a write failure the backup is restored, because the file may have been partly
			  // rewritten. On any other failure (reading or parsing) the backup is only deleted
			  // and the file is left as it is.
			  removedDerbyLibrary =  WASLibertyAugmentServerXML.mainInstallApplicationCenter(params, userItem);
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup, configFile);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFile, e.getMessage()), e);
			} catch (Exception e) {
			deleteFileVerbosely (configBackup);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFile, e.getMessage()), e);
		}
		
		return removedDerbyLibrary;
	}
	
	/**
	 * Uninstall counterpart of wasLibertyAugmentConfigFiles, with the same backup, restore and
	 * delete handling; it returns the helper's result directly.
	 */
	@Override
	protected boolean wasLibertyDiminishConfigFiles(AppServerParams appserver,
			String installation_id, JMXItem jmxInstallItem,
			UserItem userItem, JVMPropertyItem[] jvmPropertyItems,
			ThreadPoolItem threadsItem, TAIItem taiItem, WebApplicationItem[] webapps, 
			JDBCDriversItem jdbcDrivers, String was_resourcesDir, File tmpdir, FileProtector protector)
	{
		// The File(parent, child) constructor joins the child onto userDir even though the child
		// starts with "/".
		File configFile = new File(appserver.wasLiberty_userDir, "/servers/" + 
				appserver.wasLiberty_serverInstance + "/server.xml");
		File configBackup = makeBackupFile (configFile, tmpdir, protector);
		System.out.println("Modifying " + configFile);
		try {
			return WASLibertyAugmentServerXML.mainUninstallApplicationCenter(new String[] {configFile.toString(), "uninstall", "appcenter"}, userItem);
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup, configFile);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFile, e.getMessage()), e);
		} catch (Exception e) {
			deleteFileVerbosely (configBackup);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFile, e.getMessage()), e);
		}
	}
	
	
	/**
	 * Updates tomcat-users.xml first and then server.xml, each with its own backup. A failure in
	 * the first file throws before the second is touched.
	 */
	@Override
	protected void tomcatAugmentConfigFiles(AppServerParams appserver,
			String installation_id, JVMPropertyItem[] jvmPropertyItems,
			ThreadPoolItem threadsItem, UserItem userItem, WebApplicationItem[] webapps, File tmpdir, FileProtector protector)
	{
		String configFileString = appserver.tomcat_installDir + "/conf/tomcat-users.xml";
		File configFile = new File(configFileString);
		File configBackup = makeBackupFile (configFile, tmpdir, protector);
		System.out.println("Modifying " + configFile);
		
	    SecurityRoleItem role = null;
		// Takes the first web application that has a security role. In the array built by
		// buildAndProcessItems that is the services app, because it comes first.
		for (WebApplicationItem webapp: webapps) {
			if (webapp.getSecurityRoleItem() != null) {
				role = webapp.getSecurityRoleItem();
				break;
			}
		}
		try {
			TomcatAugmentTomcatUsersXML.mainInstallApplicationCenter(new String[] {configFileString, "install"}, 
					userItem, role);	
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup, configFile);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFile, e.getMessage()), e);
		} catch (Exception e) {
			deleteFileVerbosely (configBackup);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFile, e.getMessage()), e);
		}
		
		
		String configFileString1 = appserver.tomcat_installDir + "/conf/server.xml";
		File configFile1 = new File(configFileString1);
		File configBackup1 = makeBackupFile (configFile1, tmpdir, protector);
		System.out.println("Modifying " + configFile1);
		// The same positional argument array as for Liberty; it takes the Tomcat branch because
		// the selection is not "was".
		String[] allParams = getParamsRequiredToAugmentServerXML(appserver, webapps, configFileString1);
		try {
			TomcatAugmentServerXML.mainInstallApplicationCenter(allParams);
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup1, configFile1);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFile1, e.getMessage()), e);
		} catch (Exception e) {
			deleteFileVerbosely (configBackup1);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFile1, e.getMessage()), e);
		}
	}
	
	
	/**
	 * Reverses the install order: server.xml is cleaned first, then tomcat-users.xml, each backed
	 * up and restored or deleted as in the install path.
	 */
	@Override
	protected void tomcatDiminishConfigFiles(AppServerParams appserver,
			String installation_id,
			UserItem userItem, JVMPropertyItem[] jvmPropertyItems,
			ThreadPoolItem threadsItem, File tmpdir, FileProtector protector)
	{
		String configFileString = appserver.tomcat_installDir + "/conf/server.xml";
		File configFile = new File(configFileString);
		File configBackup = makeBackupFile (configFile, tmpdir, protector);
		System.out.println("Modifying " + configFileString);
		
		try {
			TomcatAugmentServerXML.mainUninstallApplicationCenter(
				new String[] {configFileString, "uninstall", "appcenter"});
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup, configFile);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFileString, e.getMessage()), e);
		} catch (Exception e) {
			deleteFileVerbosely (configBackup);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFileString, e.getMessage()), e);
		}
		
		
		String configFileString1 = appserver.tomcat_installDir + "/conf/tomcat-users.xml";
		File configFile1 = new File(configFileString1);
		File configBackup1 = makeBackupFile (configFile1, tmpdir, protector);
		System.out.println("Modifying " + configFileString1);
		
		try {
			TomcatAugmentTomcatUsersXML.mainUninstallApplicationCenter(
				new String[] {configFileString1, "uninstall"});
		} catch (ConfigurationWriteException e) {
			restoreBackup (configBackup1, configFile1);
			throw new BuildException(MessageFormat.format("An error occured while updating file {0}. Error: {1}.", configFileString1, e.getMessage()), e);
		} catch (Exception e) {
			deleteFileVerbosely (configBackup1);
			throw new BuildException(MessageFormat.format("An error occured while reading file {0}. Error: {1}.", configFileString1, e.getMessage()), e);
		}
	}
	
	


	
	/**
	 * Builds the positional argument array for the server.xml helpers. Values come from the web
	 * apps, matched by their description text, so changing ConsoleAppDescription or
	 * ServicesAppDescription without updating these literals leaves the fields as "". Any field
	 * not found stays "".
	 */
	private String[] getParamsRequiredToAugmentServerXML(AppServerParams appserver,
			WebApplicationItem[] webapps, String configFileString) {
		// parameters for the script that updates server.xml
	    String consoleWarFile ="";
	    String consoleContextRoot="";
	    String consoleDescription="";
	    String servicesWarFile="";
	    String  servicesContextRoot="";
	    String  servicesDescription="";
	    String role = "";
	    String dbmsSelection="";
	    String dbmsDriverClass="";
	    String dbmsHost="";
	    String dbmsPort="";
		String dbJdbcURL="";
	    String dbmsUserName="";
	    String dbmsUserPassword="";
	    String dbName="";
	    String dbSchema= "";
	    String dbJNDIName = "";
	    String aaptDirValue = "";
		
		for (WebApplicationItem webapp: webapps) {
			if(webapp.getDescription().equals("IBM Application Center Console")){
				consoleWarFile = webapp.getWarFile().getName();
				consoleContextRoot = webapp.getContextRoot();
				consoleDescription = webapp.getDescription();
				if (webapp.getSecurityRoleItem() != null) {
					// Only the first role of the console's security role item is passed on.
					role = webapp.getSecurityRoleItem().getRoles()[0];
				}
			}
			
			if(webapp.getDescription().equals("IBM Application Center Services")){
				servicesWarFile = webapp.getWarFile().getName();
				servicesContextRoot = webapp.getContextRoot();
				servicesDescription = webapp.getDescription();
				
				// If several data sources were present the last one would win; makeServiceAppItem
				// supplies exactly one.
				for (DataSourceItem ds: webapp.getDataSources()){
					dbmsSelection = ds.getDBMS();
			    	dbmsDriverClass=ds.getDriverClass();
				    dbmsHost = ds.getHost();
				    dbmsPort = ds.getPort();
				    dbmsUserName = ds.getUserName();
				    dbmsUserPassword = ds.getUserPassword();
				    dbJdbcURL = ds.getJDBCURL();
				    dbName = ds.getDBName();
				    dbSchema = ds.getSchema();
				    dbJNDIName = ds.getJNDIName();
				}				
				for (JNDIPropertyItem property: webapp.getJNDIProperties()){
					// Picks up the value set in makeServiceAppItem, which on the WAS full profile
					// is the ${USER_INSTALL_ROOT}-based path; it stays "" when aaptDir was not
					// given.
					if (property.getName().equals("android.aapt.dir")) {
						aaptDirValue = property.getValue();
					}
				}
			}
		}
		
		String[] allParams;
		// The "was" selection covers Liberty here, since the only "was" caller is
		// wasLibertyAugmentConfigFiles. That array has 41 entries and ends with the Liberty root
		// directory; the Tomcat array has 30 and has no WAR names, host, port, database name or
		// role. The receiving helper reads them by position, so inserting or reordering an entry
		// shifts every later field.
		if (appserver.selection.equals("was")) {
			String passwordUtilBaseName =
				WASLibertyUtil.getLibJarFileName(appserver.was_installDir,
					"com.ibm.ws.crypto.passwordutil", true);
			allParams = new String[] {
					configFileString, "install", "appcenter",
					"",
					"IBM Application Center",
					consoleWarFile,
					consoleContextRoot,
					consoleDescription,
					servicesWarFile,
					servicesContextRoot,
					servicesDescription,
					"derby.jar", // serviceDerbyJarFile
					passwordUtilBaseName, // service ciphertool jar
					dbmsSelection,
					dbmsDriverClass,
					dbmsHost,
					dbmsPort,
					dbJdbcURL,
					dbmsUserName,
					dbmsUserPassword,
					dbName,
					dbSchema,
					dbJNDIName,
					role,
					PackagingConstants.AppCenterGroup,
				    PackagingConstants.endPointJNDIPropertyDescription,
				    PackagingConstants.endPointJNDIProperty,
				    PackagingConstants.endPointJNDIPropertyDefaultValue,
				    PackagingConstants.aaptDirJNDIPropertyDescription,
				    PackagingConstants.aaptDirJNDIProperty,
				    aaptDirValue,
				    PackagingConstants.proxyProtocolJNDIPropertyDescription,
				    PackagingConstants.proxyProtocolJNDIProperty,
				    PackagingConstants.proxyProtocolJNDIPropertyDefaultValue,
				    PackagingConstants.proxyHostJNDIPropertyDescription,
				    PackagingConstants.proxyHostJNDIProperty,
				    PackagingConstants.proxyHostJNDIPropertyDefaultValue,
				    PackagingConstants.proxyPortJNDIPropertyDescription,
				    PackagingConstants.proxyPortJNDIProperty,
				    PackagingConstants.proxyPortJNDIPropertyDefaultValue,
				    appserver.wasLiberty_rootDir.toString()
			};
		} else { // Tomcat
			allParams = new String[] {
					configFileString, "install", "appcenter",
					"IBM Application Center",
					consoleContextRoot,
					consoleDescription,
					servicesContextRoot,
					servicesDescription,
					dbmsSelection,
					dbmsDriverClass,
					dbmsUserName,
					dbmsUserPassword,
					dbJdbcURL,
					dbSchema,
					dbJNDIName,
					PackagingConstants.endPointJNDIPropertyDescription,
					PackagingConstants.endPointJNDIProperty,
					PackagingConstants.endPointJNDIPropertyDefaultValue,
					PackagingConstants.aaptDirJNDIPropertyDescription,
					PackagingConstants.aaptDirJNDIProperty,
					aaptDirValue,
				    PackagingConstants.proxyProtocolJNDIPropertyDescription,
				    PackagingConstants.proxyProtocolJNDIProperty,
				    PackagingConstants.proxyProtocolJNDIPropertyDefaultValue,
				    PackagingConstants.proxyHostJNDIPropertyDescription,
				    PackagingConstants.proxyHostJNDIProperty,
				    PackagingConstants.proxyHostJNDIPropertyDefaultValue,
				    PackagingConstants.proxyPortJNDIPropertyDescription,
				    PackagingConstants.proxyPortJNDIProperty,
				    PackagingConstants.proxyPortJNDIPropertyDefaultValue
			};
		}
		return allParams;
	}

	
	@Override
	protected String getConfigureTaskName()
	{
		// The task name used for installApplicationCenter.
		return PackagingConstants.InstallTaskName;
	}


	@Override
	protected String[] getRequiredDataSourceKinds() {
		// Application Center needs exactly one data source kind, and the other kind-based lookups
		// accept only this value.
		return new String[] {"ApplicationCenter"};
	}

	/**
	 * Maps the only valid kind to the table used to test the database connection; any other kind
	 * raises AssertionError.
	 */
	@Override
	protected String getTestTable(String kind) throws AssertionError {
		if ("ApplicationCenter".equals(kind)) {
			return PackagingConstants.TestTable;
		}
		
		throw new AssertionError("The attribute ''kind'' is not valid.");
	}

	
	
	/**
	 * Builds every item for the operation and delegates to processItems, passing null for the JMX,
	 * thread-pool and TAI slots.
	 */
	@Override
	protected void buildAndProcessItems(Operation operation,
			String parentElement, File tmpdir) throws IOException {
	    	    
		AppServerParams appserver = new AppServerParams(getApplicationServers(), parentElement, tmpdir);
		
		// On Tomcat install, fails early if server.xml already defines the console context root,
		// checked against the services context root and the endpoint JNDI property name.
		if (appserver.isTomcat() && operation == Operation.INSTALL) {
			List<AppCenterConsoleParameter> consoles = getConsoles();
			AppCenterConsoleParameter console = consoles.get(0);
			String consoleContextRoot = getActualConsoleContextRoot(console); 
	
			String serviceContextRoot = getActualContextRoot(); 
			if (TomcatUtil.isConsoleContextRootDefined(appserver.tomcat_installDir.getAbsolutePath(), consoleContextRoot, serviceContextRoot,
					"ibm.appcenter.services.endpoint")) {
					throw new BuildException (MessageFormat.format("The attribute ''{0}'' of element {1} in element {2} is invalid, because it is already defined in {3}: {4}.", "contextroot", "<console>", 
							parentElement, "server.xml", consoleContextRoot));
			}
		}
		
		// With an LDAP registry the users come from LDAP, so userItem is disabled before it is
		// passed to processItems.
		if (appserver.isWasLiberty() && WASLibertyUtil.isLDAPRegistryDeclared(appserver.getLibertyServerDir())) {
			// An LDAP registry is declared in server.xml: do not populate the users of the AppCenter roles
			userItem.disable();
		}
		
		// The installation id is derived from the services context root, which after the syntax
		// checks is always the default.
		String installation_id = makeInstallationId (appserver, getActualContextRoot(), null);
		
		JVMPropertyItem[] jvmPropertyItems = new JVMPropertyItem[0];

		// Liberty features are only computed for Liberty; other servers get null.
		LibertyFeatureItem featureItem = (appserver.isWasLiberty() ? makeLibertyFeatureItem(appserver, operation) : null);
		
		WebApplicationItem serviceApp = makeServiceAppItem(parentElement, tmpdir, appserver, operation);
		WebApplicationItem consoleApp = makeConsoleAppItem(parentElement, tmpdir, appserver);
		// Services first, then console. tomcatAugmentConfigFiles picks the first role it finds in
		// this order, and getParamsRequiredToAugmentServerXML reads both apps.
		WebApplicationItem[] webapps = { serviceApp, consoleApp };

		ShortcutItem[] shortcuts = makeShortcutItems();
		
		processItems(operation, appserver, findAppServerEndpoint(appserver), 
			installation_id, null, userItem, jvmPropertyItems, null, featureItem, null, webapps,
			makeWasResourceDir(appserver, installation_id, PackagingConstants.DirPrefix),
			shortcuts, tmpdir);
	}

	
	/**
	 * On the WAS full profile with aaptDir given, copies the SDK tools before the normal install.
	 * For a was_resourcesDir of R and an application id of X, the files go to
	 * <profileDir>/R/AppCenter_X/android-sdk, which is the path the aapt JNDI property from
	 * makeServiceAppItem points to. The aapt binary is then made executable for all users.
	 */
	@Override
	void installItems(AppServerParams appserver, Endpoint appserverEndpoint,
			String installation_id, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, LibertyFeatureItem featureItem, TAIItem taiItem,
			WebApplicationItem[] webapps, JDBCDriversItem jdbcDrivers, ShortcutItem[] shortcuts, File tmpdir, FileProtector protector) {

		// On WAS full profile, copy the Android SDK tools into the application's resources directory
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty") && getAaptDir() != null) {
			File sourceDir = new File(getAaptDir());
			String applicationId = WebApplicationItem.makeIDFromContextRoot(getActualContextRoot());
			File destDir = new File(appserver.was_profileDir, makeWasResourceDir(appserver, applicationId, PackagingConstants.DirPrefix) + "/android-sdk");
			try {
				copyDirectory(sourceDir, destDir);
				makeProgramExecutableForAll(destDir, "aapt");
			} catch (IOException e) {
				throw new BuildException(MessageFormat.format("Could not create directory {0}. Error: {1}.\n Java stack trace: {2}", destDir, e.getMessage()), e);
			} catch (BuildException e) {
				throw new BuildException(MessageFormat.format("An error occurred during the copy of directory {0} to {1}. Error: {2}.\n Java stack trace: {3}", sourceDir, destDir, e.getMessage()), e);
			}
		}
		
		super.installItems(appserver, appserverEndpoint,
				installation_id, jmxInstallItem, userItem,
				jvmPropertyItems, threadsItem, featureItem, taiItem, webapps, jdbcDrivers, shortcuts, tmpdir, protector);
	}

	
	@Override
	void uninstallItems(AppServerParams appserver,
			String installation_id, JMXItem jmxInstallItem, UserItem userItem,
			JVMPropertyItem[] jvmPropertyItems, ThreadPoolItem threadsItem, TAIItem taiItem, WebApplicationItem[] webapps,
			JDBCDriversItem jdbcDrivers, String was_resourcesDir, ShortcutItem[] shortcuts, File tmpdir, FileProtector protector) {

		// The parent uninstall runs first, and the copied SDK directory is removed only if that
		// completes without throwing.
		super.uninstallItems(appserver, installation_id, jmxInstallItem, userItem, jvmPropertyItems, 
				threadsItem, taiItem, webapps, jdbcDrivers, was_resourcesDir, shortcuts, tmpdir, protector);

		// On WAS full profile, delete the copied Android SDK tools
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty") && getAaptDir() != null) {
			String applicationId = WebApplicationItem.makeIDFromContextRoot(getActualContextRoot());
			File dirToDelete = new File (appserver.was_profileDir, makeWasResourceDir(appserver, applicationId, PackagingConstants.DirPrefix) + "/android-sdk");
			try {
				recursivelyDeleteDir(dirToDelete);	
			} catch (BuildException e) {
				throw new BuildException (MessageFormat.format("An error occurred during the deletion of directory {0}. Error: {1}.", 
					dirToDelete, e.getMessage()), e);
			}
		}
	}

	
	

	protected LibertyFeatureItem makeLibertyFeatureItem(AppServerParams appserver, Operation operation)
	{
		Vector<String> libertyFeatures = new Vector<String>();
		String libertyVersion =
				WASLibertyUtil.getWASLibertyVersion(appserver.was_installDir);
		if (libertyVersion == null || libertyVersion.matches("8.5.0.[0-9]")){
			// Unidentified or 8.5.0 release -> additional features
			libertyFeatures.add("ssl-1.0");
			libertyFeatures.add("servlet-3.0");
			libertyFeatures.add("jdbc-4.0");
			libertyFeatures.add("jndi-1.0");
			libertyFeatures.add("appSecurity-1.0");
		} else if (libertyVersion != null && WASLibertyUtil.isVersionGreaterThanOrEqual(libertyVersion, "8.5.5.0")){
			// 8.5.5.0 and later releases
			libertyFeatures.add("jdbc-4.0");
			libertyFeatures.add("servlet-3.0");
			libertyFeatures.add("appSecurity-2.0");
		} else {
			// Unknown version: assume it supports the features of 8.5.5
			System.out.println(MessageFormat.format("Warning:  unknown Liberty version: {0} - Considering it supports the features of version 8.5.5.", libertyVersion != null ? libertyVersion : "unknown"));
			libertyFeatures.add("jdbc-4.0");
			libertyFeatures.add("servlet-3.0");
			libertyFeatures.add("appSecurity-2.0");
		}
		
		return new LibertyFeatureItem(libertyFeatures, operation, appserver);
	}
	
	
		
	/**
	 * Builds the services app: JNDI properties (with Jython files for the WAS full profile), the
	 * Liberty password-utility library, the single data source from the first configured
	 * <database>, and the admin role mapping.
	 */
	private WebApplicationItem makeServiceAppItem(String parentElement,
			File tmpdir, AppServerParams appserver, Operation operation)
			throws IOException {	
		
		File serviceWar = getActualServiceWarFile();
		
		// The defaults array is empty, but the Jython file is still written on the WAS full
		// profile, so the later script step always has a file to read.
		JNDIPropertyItem[] jndiPropertiesDefaults = new JNDIPropertyItem[0];
		
		// Write JNDI properties to a Jython script for WAS full profile
		File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "appcntr-services-jndi-defaults.py");
		if (appserver.isWasFullProfile()) {
			writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, parentElement);
		}
		
		String applicationId = WebApplicationItem.makeIDFromContextRoot(getActualContextRoot());
		JNDIPropertyItem[] jndiProperties = new JNDIPropertyItem[0];
		if (getAaptDir() != null) {
			// For WAS full profile, the Android SDK is copied below the profile's resources directory
			String aaptDir;
			// On the WAS full profile the path points to where installItems copies the SDK,
			// expressed through ${USER_INSTALL_ROOT}; elsewhere the user's directory is used
			// directly.
			if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) {
				aaptDir = "${USER_INSTALL_ROOT}/" + makeWasResourceDir(appserver, applicationId, PackagingConstants.DirPrefix) + "/android-sdk";
			} else
				aaptDir = getAaptDir();
			// On Windows, backslashes are turned into forward slashes, e.g. C:\sdk\tools becomes
			// C:/sdk/tools.
			if (File.separatorChar == '\\')
				aaptDir = aaptDir.replace('\\', '/');
			jndiProperties = new JNDIPropertyItem[] {
					new JNDIPropertyItem (PackagingConstants.aaptDirJNDIProperty, String.class.getName(), aaptDir)
				};
		}
		
		// Write JNDI properties to a Jython script for WAS full profile
		File jndiPropertiesJythonFile = new File(tmpdir, "appcntr-services-jndi.py");
		if (appserver.isWasFullProfile()) {
			writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, parentElement);
		}	

		
		// Add the password utility jar file  
		LibraryItem library = null;
		// Only Liberty gets a library item, holding just the password-utility jar; on other
		// servers library stays null.
		if (appserver.isWasLiberty()) {
			library = new LibraryItem(new LibraryFileItem[] {
			}, null, false, null, null, null);
			library.addLibertyLibrary(WASLibertyUtil.getLibJarFileName(appserver.was_installDir,
				"com.ibm.ws.crypto.passwordutil", true));
		}
	
		// Define the data source
		DataSourceParams datasource = new DataSourceParams(getDataSources().get(0), operation, appserver.selection, appserver.was_profile, tmpdir);
		// Only an Oracle data source makes the Liberty application reference the JDBC library
		// itself.
		boolean libertyReferenceJDBCLibInApp = datasource.isForOracle();
		unpackDerbyIfRequired (datasource, tmpdir);
		
		// An empty id makes makeLibertyResourceDir return the shared resources directory itself
		// rather than a subdirectory.
		String libertyApplicationId = "";

		DataSourceItem serviceDataSourceItem = createDataSourceItem(
			"ApplicationCenter", PackagingConstants.ServiceKindDatabaseDescription,
			PackagingConstants.ServiceKindWasPrefix,
			"ApplicationCenter",
			libertyReferenceJDBCLibInApp, datasource,
			chooseDriverDirInAppServer(datasource, appserver, makeLibertyResourceDir(appserver, libertyApplicationId), makeWasResourceDir(appserver, applicationId, PackagingConstants.DirPrefix)),
			appserver
		);
		
		DataSourceItem[] dataSources = new DataSourceItem[] {
				serviceDataSourceItem
		};
		
		// Further settings
		SecurityRoleItem roleItems = makeSecurityRoleItem();
		if (appserver.isWasFullProfile() && allowAllAuthenticatedUsersOnWAS) {
			roleItems.allowAllAuthenticatedUsers(PackagingConstants.AppCenterAdminRole);
		}
    		return new WebApplicationItem(serviceWar, serviceWar.getName(), 
				getActualContextRoot(),
				PackagingConstants.ServicesAppName, PackagingConstants.ServicesAppDescription,
				new String[0], wasStartingWeight, 
				jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, jndiProperties, jndiPropertiesJythonFile, null, library, dataSources, 
				roleItems,
				WebApplicationItem.ClassLoaderMode.PARENT_LAST);
	}
	
	
	
	/**
	 * Returns null unless the server is Liberty. An empty id yields the shared resources
	 * directory, and a non-empty id yields a subdirectory named after it.
	 */
	private File makeLibertyResourceDir(AppServerParams appServer, String applicationId) {
		File res;
		if (appServer.selection.equals("was") && appServer.was_profile.equals("Liberty")) {
			// Subdivide by application ID
			if ("".equals(applicationId))
				res = appServer.wasLiberty_sharedResourcesDir;
			else 
				res = new File(appServer.wasLiberty_sharedResourcesDir, applicationId);
		} else
			res = null;
		
		return res;
	}
	
	
	/**
	 * Returns null unless the server is a WAS full profile. With was_resourcesDir "/res", an id of
	 * "" gives "/res/AppCenter" and an id of "abc" gives "/res/AppCenter_abc"; the prefix always
	 * comes from DirPrefix.
	 */
	private String makeWasResourceDir(AppServerParams appServer, String applicationId, String applicationTypePrefix) {
		String res;
		if (appServer.selection.equals("was") && !appServer.was_profile.equals("Liberty")) {
			// Subdivide by application ID
			String was_resourcesDir_suffix = 
				applicationId.equals("") ? 
					"/" + PackagingConstants.DirPrefix : 
					"/" + PackagingConstants.DirPrefix + "_" + applicationId;
			res = appServer.was_resourcesDir + was_resourcesDir_suffix;
			
		} else
			res = null;
		
		return res;		
	}
	
	
	/**
	 * Declares only the admin role and maps each deduplicated user to its role, which the syntax
	 * check has limited to appcenteradmin.
	 */
	private SecurityRoleItem makeSecurityRoleItem() {
		SecurityRoleItem roles = new SecurityRoleItem(new String[] {
			PackagingConstants.AppCenterAdminRole
		});
		for (UserParameter user: getUserParameters()) {
			roles.addUserToRole(user.getName(), user.getRole());
		}
		
		return roles;
	}


	/**
	 * Builds the console app from the single console entry. It has no library and no data source,
	 * only empty JNDI properties and the same role rules as the services app.
	 */
	private WebApplicationItem makeConsoleAppItem(String parentElement, File tmpdir, AppServerParams appserver) 
			throws IOException {
		List<AppCenterConsoleParameter> consoles = getConsoles();
		AppCenterConsoleParameter console = consoles.get(0);
		
		File consoleWar = getActualConsoleWarFile(console);
		
		JNDIPropertyItem[] jndiPropertiesDefaults = new JNDIPropertyItem[0];
		File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "appcntr-console-jndi-defaults.py");
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) {
			writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, parentElement);
		}
		
		JNDIPropertyItem[] jndiProperties = new JNDIPropertyItem[0];
		File jndiPropertiesJythonFile = new File(tmpdir, "appcntr-console-jndi-defaults.py");
		if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) {
			writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, parentElement);
		}
		
		SecurityRoleItem roleItems = makeSecurityRoleItem();
		if (appserver.isWasFullProfile() && allowAllAuthenticatedUsersOnWAS) {
			roleItems.allowAllAuthenticatedUsers(PackagingConstants.AppCenterAdminRole);
		}

		return new WebApplicationItem(consoleWar, 
				consoleWar.getName(), getActualConsoleContextRoot(console),
				PackagingConstants.ConsoleAppName, PackagingConstants.ConsoleAppDescription,
				new String[0], wasStartingWeight, 
				jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, 
				jndiProperties, jndiPropertiesJythonFile, 
				null, null, new DataSourceItem[0], roleItems,
				WebApplicationItem.ClassLoaderMode.PARENT_LAST);
	}
	
	/**
	 * Creates a console shortcut only when a shortcuts directory is set and non-empty; otherwise
	 * it returns an empty array, never null.
	 */
	private ShortcutItem[] makeShortcutItems(){
		Vector <ShortcutItem> result = new Vector<ShortcutItem>();
		if(getShortcutsDir() != null && !("".equals(getShortcutsDir()))){
			List<AppCenterConsoleParameter> consoles = getConsoles();
			AppCenterConsoleParameter console = consoles.get(0);
			result.add(new ShortcutItem(getActualConsoleContextRoot(console), new File(getShortcutsDir()), "appcenter-console",
					true));
		}
		return result.toArray(new ShortcutItem[0]);
	}

	/**
	 * Gives the fixed data-source JNDI name for the only valid kind; any other kind raises
	 * AssertionError.
	 */
	@Override
	protected String getJNDIName(String kind) {
		if (kind.equals("ApplicationCenter")) {
			return PackagingConstants.DSJNDIName;
		}
		
		throw new AssertionError("The attribute ''kind'' is not valid.");
	}

	@Override
	protected String getApplicationsGroup() {
		// The group name under which the applications are grouped on WAS.
		return PackagingConstants.WASApplicationsGroup;
	}

	@Override
	protected String getMainWARFileDescription() {
		// Human-readable name for the main WAR.
		return "Application Center Services WAR file";
	}

}
