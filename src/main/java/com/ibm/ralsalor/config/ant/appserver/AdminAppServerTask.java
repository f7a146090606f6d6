/*
 * Configures one application server (full WebSphere profile, Liberty or Tomcat) to host the
 * administration service web application and, optionally, the console web application. The
 * syntax-check and validation hooks reject bad task input. buildAndProcessItems then resolves the
 * server, builds the item objects (JMX, users, JVM properties, thread pool, Liberty features, web
 * applications, shortcuts) and passes them all to processItems. The userItem field is the main
 * shared state: syntaxCheckUsers fills it, and JMXItem and processItems consume it later. Many
 * later steps read getConsoles().get(0) and getJMXParameters().get(0), so they depend on
 * syntaxCheckConsole and syntaxCheckJMXParameters having confirmed that exactly one of each
 * exists.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.types.AppServerParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.JMXParameter;
import com.ibm.ralsalor.config.ant.appserver.types.JNDIProperty;
import com.ibm.ralsalor.config.ant.appserver.types.TomcatParameters;
import com.ibm.ralsalor.config.ant.appserver.types.UserParameter;
import com.ibm.ralsalor.config.ant.appserver.types.WASParameters;
import com.ibm.ralsalor.config.ant.appserver.types.RalsalorAdminConsoleParameter;
import com.ibm.ralsalor.config.helper.appserver.ConfigurationWriteException;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.JMXItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryFileItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryItem;
import com.ibm.ralsalor.config.helper.appserver.SecurityRoleItem;
import com.ibm.ralsalor.config.helper.appserver.ThreadPoolItem;
import com.ibm.ralsalor.config.helper.appserver.TomcatAugmentJMXScript;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.appserver.TomcatUtil;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.osenv.FileProtector;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;

/**
 * Task to configure multiple application servers and MobileFirst Server Administration Service in each of them
 */
public abstract class AdminAppServerTask extends AppServerTask {

    /**
     * Fixed names for the default WAR files, context roots, WebSphere application names and
     * directories, JNDI names and roles. The four role constants are the only roles that
     * syntaxCheckUsers accepts, and they are the roles that makeSecurityRoleItem declares.
     */
    public static class PackagingConstants {
            // Admin installer
            public final static String InstalledConsoleWARFile = "worklightconsole.war";
            /**
             * When no explicit WAR path is given, getDefaultConsoleWar and
             * getDefaultServiceWarFile look for these two file names in the directory of the class
             * path entry that holds this class.
             */
            public final static String InstalledServiceWARFile = "worklightadmin.war";
    
            /**
             * These three values describe the admin datasource and are passed to
             * createDataSourceItem in makeAdminServiceAppItem.
             */
            public final static String ServiceKindDatabaseDescription = "IBM Ralsalor Administration database";
            public final static String ServiceKindWasPrefix = "Ralsalor administration";
            public final static String ServiceKindAuthWasPrefix = "RalsalorAdministration";

            /**
             * getTestTable returns this table name for the RalsalorAdmin kind, the only kind this
             * task accepts.
             */
            public final static String AdminTestTable = "WORKLIGHTMGT_VERSION";
            /**
             * Used whenever getContextRoot returns null. It also becomes part of the console's
             * endpoint property and of the admin-service shortcut URL.
             */
            public final static String DefaultAdminContextRoot = "/worklightadmin";
            /**
             * Used as the console context root when the console element has no contextRoot.
             */
            public final static String DefaultAdminConsoleContextRoot = "/worklightconsole";
            public final static String AdminServiceAppName = "Ralsalor_Administration_Service";
            public final static String AdminServiceAppDescription = "Ralsalor Administration Service";
            public final static String AdminConsoleAppName = "Ralsalor_Administration_Console";
            public final static String AdminConsoleAppDescription = "Ralsalor Administration Console";
            /**
             * Returned by getConfigureTaskName, which also tags the Tomcat JMX setenv additions.
             */
            public final static String InstallAdminTaskName = "installRalsalorAdmin";
            /**
             * Passed to makeWasResourceDir for both the datasource driver directory and the
             * resource directory handed to processItems.
             */
            public final static String AdminDirPrefix = "RalsalorAdmin";
            /**
             * Returned by getJNDIName for the RalsalorAdmin kind.
             */
            public final static String AdminDSJNDIName = "jdbc/RalsalorAdminDS";
            public final static String RalsalorAdminRole = "worklightadmin";
            public final static String RalsalorDeployerRole = "worklightdeployer";
            public final static String RalsalorMonitorRole = "worklightmonitor";
            public final static String RalsalorOperatorRole = "worklightoperator";
            /**
             * Carries the service endpoint in the console's JNDI properties. On a Tomcat install,
             * the same name is passed to TomcatUtil to detect a console context root already
             * present in server.xml.
             */
            public final static String endPointJNDIProperty = "ibm.ralsalor.admin.endpoint";
            /**
             * Returned by getApplicationsGroup.
             */
            public final static String WASApplicationsGroup = "RalsalorAdmin";
    }


    /**
     * Collects the name and password of each user element that has a password, during
     * syntaxCheckUsers. It is handed to JMXItem and processItems in buildAndProcessItems, and it
     * is disabled there first when a Liberty server declares an LDAP registry.
     */
    private UserItem userItem = new UserItem(); 

    /**
     * Starting weight given to both the service and the console WebApplicationItem. Defaults to 1
     * unless the setter changes it.
     */
    private int wasSartingWeight = 1;

    public int getWasStartingWeight() {
        return wasSartingWeight;
    }

    public void setWasStartingWeight(int w) {
        wasSartingWeight = w;
    }

    // Optional path to the Ralsalor Administration Service war file.
    // Default value is ${installdir}/worklightadmin.war
    private String serviceWar;

    public String getServiceWar() {
        return serviceWar;
    }

    public void setServiceWar(String serviceWar) {
        this.serviceWar = serviceWar;
    }

    /**
     * When set, makeAdminServiceAppItem adds it as the JNDI property
     * ibm.ralsalor.admin.environmentid, and it feeds makeInstallationId. Two installs that differ
     * only in this id therefore get different installation ids.
     */
    private String environmentId = null;

    public String getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(String id) {
        environmentId = id;
    }


    /**
     * syntaxCheckConsole requires exactly one entry here. validateConsole, makeConsoleAppItem,
     * makeShortcutItems and buildAndProcessItems read index 0 without checking the size.
     */
    private List<RalsalorAdminConsoleParameter> consoles = new ArrayList<RalsalorAdminConsoleParameter>();

    /**
     * Returns a read-only view over the live list, so addConsole remains the only way to add
     * entries.
     */
    public List<RalsalorAdminConsoleParameter> getConsoles() {
        return Collections.unmodifiableList(consoles);
    }

    public void addConsole(RalsalorAdminConsoleParameter consoleParameter) {
        consoles.add(consoleParameter);
    }

    /**
     * syntaxCheckJMXParameters requires exactly one element. The read-only view still exposes that
     * element, so validateJMX can store the default Tomcat RMI port into it for later readers.
     */
    private List<JMXParameter> jmxParameters = new ArrayList<JMXParameter>();

    public List<JMXParameter> getJMXParameters() {
        return Collections.unmodifiableList(jmxParameters);
    }

    public void addJMX(JMXParameter jmxParameter) {
        jmxParameters.add(jmxParameter);
    }

    /**
     * After syntaxCheckUsers this field holds a de-duplicated copy, and makeSecurityRoleItem reads
     * that copy.
     */
    private List<UserParameter> userParameters = new ArrayList<UserParameter>();

    public List<UserParameter> getUserParameters() {
        return Collections.unmodifiableList(userParameters);
    }

    public void addUser(UserParameter userParameter) {
        userParameters.add(userParameter);
    }

    /**
     * Replaces the list reference itself. addUser calls made afterwards go into the list passed
     * here.
     */
    public void setUsers(List<UserParameter> newUsers) {
        userParameters = newUsers;
    }

    /**
     * Uses the console's warFile when set, otherwise the default console WAR. The default can be
     * null if the class path entry cannot be found, which validateConsole reports before install.
     */
    private File getActualConsoleWarFile(RalsalorAdminConsoleParameter console) {
        String consoleWar = console.getWarFile();
        if (consoleWar == null)
            return getDefaultConsoleWar();
        return new File(consoleWar);
    }

    /**
     * Uses serviceWar when set, otherwise the default service WAR. validateServiceWar has already
     * checked that the chosen file exists, except during uninstall.
     */
    private File getActualServiceWarFile() {
        String fileName = getServiceWar();
        if(fileName != null) {
            return new File(fileName);
        } else {
            return getDefaultServiceWarFile();
        }
    }

    /**
     * Falls back to a fresh JMXParameter when the list is empty, so JMXItem always receives a
     * non-null parameter.
     */
    private JMXParameter getActualJMXParameter() {
        return getJMXParameters().size() == 0 ? new JMXParameter() : getJMXParameters().get(0);
    }

    /**
     * Returns the task's contextRoot, or "/worklightadmin" when none is set. The result drives the
     * service application id, the console endpoint, the shortcut URL and the installation id.
     */
    private String getActualContextRoot() {
        String result = getContextRoot();
        if (result == null)
            result = PackagingConstants.DefaultAdminContextRoot;
        return result;
    }

    /**
     * Returns the console's own contextRoot, or "/worklightconsole" when it has none.
     */
    private String getActualConsoleContextRoot(RalsalorAdminConsoleParameter console) {
        String result = console.getContextRoot();
        if (result == null)
            result = PackagingConstants.DefaultAdminConsoleContextRoot;
        return result;
    }
    
    /**
     * Runs the checks in sequence; the first failure throws BuildException and the remaining
     * checks are skipped. syntaxCheckUsers does more than check: it also rewrites userParameters
     * and fills userItem.
     */
    @Override
    protected void syntaxCheckParameters(Operation operation, String element1) throws BuildException {
        syntaxCheckTaskAttributes(operation, element1);
        syntaxCheckContextRoot(operation, element1);
        syntaxCheckUsers(operation, element1);
        syntaxCheckConsole(operation, element1);
        syntaxCheckProperties(operation, element1, this);
        syntaxCheckApplicationServer(operation, element1);
        syntaxCheckDataSources(operation, element1);
        syntaxCheckJMXParameters(operation, element1);
    }

    /**
     * Each user needs a role and a name, and the role must be one of the four supported roles.
     * Entries with the same role and name collapse to the first one, and order is kept. For input
     * (worklightadmin,u1), (worklightmonitor,u1), (worklightadmin,u1), two entries remain. A
     * UserItemException from adding a password is rethrown as BuildException with the same
     * message.
     */
    private void syntaxCheckUsers(Operation operation, String element1) throws BuildException
    {
        List<UserParameter> parameters = getUserParameters();
        List<String> supportedRoles = new ArrayList<String>();
        supportedRoles.add(PackagingConstants.RalsalorAdminRole);
        supportedRoles.add(PackagingConstants.RalsalorDeployerRole);
        supportedRoles.add(PackagingConstants.RalsalorMonitorRole);
        supportedRoles.add(PackagingConstants.RalsalorOperatorRole);
        // Remove duplicates
        HashMap<String, UserParameter> parsed = new LinkedHashMap<String, UserParameter>();
        for (UserParameter user : parameters) {
            if (user.getRole() == null)
                throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", "user", "role")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (user.getName() == null)
                throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", "user", "name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (!supportedRoles.contains(user.getRole()))
                throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}, {4}, {5}, or {6}: {7}.", "user", element1, "role", PackagingConstants.RalsalorAdminRole, PackagingConstants.RalsalorDeployerRole, PackagingConstants.RalsalorMonitorRole, PackagingConstants.RalsalorOperatorRole, user.getRole())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // The key joins role and name with a separator string. The same name under two roles
            // therefore gives two distinct keys and keeps both role mappings.
            String key = user.getRole() + "/&&$$%%/" + user.getName(); //$NON-NLS-1$
            if (!parsed.containsKey(key)) {
                parsed.put(key, user);
                }
                // Password registration does not depend on the duplicate check, so every entry
                // that has a password reaches userItem.addUser, including entries dropped from the
                // list.
                if(user.getPassword()!=null){
                    try{
                        userItem.addUser(user.getName(), user.getPassword());
                    }catch(UserItem.UserItemException uie){
                        throw new BuildException(uie.getMessage());
                    }
                }
        }
        // Stores the de-duplicated list; makeSecurityRoleItem reads it later.
        setUsers(new ArrayList<UserParameter>(parsed.values()));
    }

    // Syntax-check the jmx parameters
    private void syntaxCheckJMXParameters(Operation operation, String element1) throws BuildException
    {
        //check number of jmx
        String element2 = "<jmx>"; //$NON-NLS-1$
        // Exactly one jmx element is required. Zero or two or more elements both throw, with
        // different messages.
        List<JMXParameter> jmxParameters = getJMXParameters();
        if (jmxParameters.size() > 1) {
            throw new BuildException(MessageFormat.format("There are too many {0} elements inside {1}.", element2, element1)); //$NON-NLS-1$
        }
        if (jmxParameters.size() == 0  ){
    	    throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", element1, element2)); //$NON-NLS-1$
    	}
        
        for (JMXParameter jmxParameter : jmxParameters) {
            
        	// check if we have a user and password for jmx parameter for liberty
        	if (jmxParameter.getLibertyAdminUser() != null || jmxParameter.getLibertyAdminPassword() != null)
            {
        		// Liberty admin credentials are accepted only when the first server of the first
        		// application-server group is a WASParameters whose profile is exactly "Liberty".
        		// Tomcat and full-profile servers are rejected with the same message.
        		AppServerParameters appServer = getApplicationServers().get(0).getAppServers().get(0);
        		if(!(appServer instanceof WASParameters)){
        			throw new BuildException(MessageFormat.format("The JMX Parameter ''{0}'' is only valid for the application server ''{1}''.", "libertyAdminUser", "Liberty")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		}
        		WASParameters wasParam = (WASParameters) appServer;
        		
        		if(!"Liberty".equals(wasParam.getProfile())){ //$NON-NLS-1$
        			throw new BuildException(MessageFormat.format("The JMX Parameter ''{0}'' is only valid for the application server ''{1}''.", "libertyAdminUser", "Liberty")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		}
            }
        	
        	// Only for INSTALL, libertyAdminUser and libertyAdminPassword must be both set or both
        	// absent. For example, a user without a password fails; neither one set passes.
        	if (operation == Operation.INSTALL 
        			&& (jmxParameter.getLibertyAdminUser() != null && jmxParameter.getLibertyAdminPassword() == null
        			|| jmxParameter.getLibertyAdminUser() == null && jmxParameter.getLibertyAdminPassword() != null)) {
        		throw new BuildException(MessageFormat.format("The user attributes ''{0}'' or ''{1}'' are missing. If one attribute is defined, the other must also be defined.", "libertyAdminUser", "libertyAdminPassword" )); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	}
        	
        }
         
    }
    
    // Syntax-check the console parameters
    private void syntaxCheckConsole(Operation operation, String element1) throws BuildException
    {
        // Exactly one console element is required, just as for jmx, so later code can read index
        // 0.
        String element2 = "<console>"; //$NON-NLS-1$
        List<RalsalorAdminConsoleParameter> consoles = getConsoles();
        if (consoles.size() == 0)
            throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", element1, element2)); //$NON-NLS-1$
        if (consoles.size() > 1)
            throw new BuildException(MessageFormat.format("There are too many {0} elements inside {1}.", element2, element1)); //$NON-NLS-1$
        for (RalsalorAdminConsoleParameter console : consoles) {
            String contextRoot = console.getContextRoot();
            // A null context root is allowed and later replaced by the default. "console" is
            // rejected and "/console" is accepted.
            if (contextRoot != null && !contextRoot.startsWith("/")) //$NON-NLS-1$
                throw new BuildException(MessageFormat.format("The attribute ''{0}'' of element {1} is invalid because it does not start with a slash: {2}.", "contextRoot", element2, contextRoot)); //$NON-NLS-1$ //$NON-NLS-2$
            // The console's nested properties go through the same property check as the task's
            // own, with "<console>" named in any error.
            syntaxCheckProperties(operation, element2, console);
        }
    }

    /**
     * For WebSphere, the service WAR and the console WAR, when given, must end with ".war"; null
     * values pass and fall back to the defaults. Reading console 0 relies on syntaxCheckConsole
     * having run first.
     */
    @Override
    protected void syntaxCheckWARFileNamesForWebSphere(String element1, String element2, String element3)
    {
        String warFile = getServiceWar();
        if (warFile != null && !warFile.endsWith(".war")) //$NON-NLS-1$
            throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", "serviceWar", element1, element3, ".war", warFile)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        warFile = getConsoles().get(0).getWarFile();
        if (warFile != null && !warFile.endsWith(".war")) //$NON-NLS-1$
            throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", "warFile", "<console>", element3, ".war", warFile)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Checks nothing: this task has no JAR file names to validate for Liberty.
     */
    @Override
    protected void syntaxCheckJARFileNamesForLiberty(String element1, String element2, String element3)
    {
    }

    /**
     * Each database element must have kind exactly "RalsalorAdmin"; any other kind throws
     * BuildException naming the kind found.
     */
    @Override
    protected void syntaxCheckDataSourceKind(DataSourceParameters dataSource, String element1)
    {
        String kind = dataSource.getKind();
        // Only the RalsalorAdmin kind is accepted for a database element in this task.
        if (!kind.equals("RalsalorAdmin")) //$NON-NLS-1$
            throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}: {4}.", "<database>", element1, "kind", "RalsalorAdmin", kind)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * A single required kind, matching the only kind syntaxCheckDataSourceKind accepts.
     */
    @Override
    protected String[] getRequiredDataSourceKinds()
    {
        return new String[] { "RalsalorAdmin" }; //$NON-NLS-1$
    }

    /**
     * Accepts any password, including none, without raising an error.
     */
    @Override
    protected void syntaxCheckDatabasePassword(char[] password, DataSourceParameters parameters, String element1, String element2, String element3) throws BuildException
    {
        // a missing password is not reported
    }

    /**
     * The console is validated first. The service WAR file check is skipped for UNINSTALL, then
     * the server and datasource checks follow for every operation.
     */
    @Override
    protected void validateParameters(Operation operation, String element1) throws BuildException
    {
        validateConsole(operation, element1);
        if (operation != Operation.UNINSTALL) {
            validateServiceWar(operation, element1);
        }
        validateApplicationServer(operation, element1);
        validateDataSources(operation, element1);
    }

    /**
     * An explicit serviceWar must name an existing file. Otherwise the default service WAR must
     * resolve to a non-null path and exist, or the error asks for the serviceWar attribute.
     */
    protected void validateServiceWar(Operation operation, String element1)
    {
        String serviceWar = getServiceWar();
        if (serviceWar != null) {
            if(!new File(serviceWar).exists())
                throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", element1, "serviceWar", serviceWar)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            File installedServiceWar = getDefaultServiceWarFile();
            // A null default means the class path entry of this class could not be found, and that
            // is reported the same way as a missing file.
            if (installedServiceWar == null || !installedServiceWar.exists()) {
                throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} is missing an attribute ''{2}''.", PackagingConstants.InstalledServiceWARFile, element1, "serviceWar")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Does nothing when the console is not being installed or when uninstalling. Otherwise it
     * applies the same explicit-or-default existence rule as validateServiceWar, using the
     * console's warFile.
     */
    protected void validateConsole(Operation operation, String element1) throws BuildException
    {
        String element2 = "<console>"; //$NON-NLS-1$
        RalsalorAdminConsoleParameter console = getConsoles().get(0);
        if (!console.isInstall())
            return;
        String warFile = console.getWarFile();
        if (operation == Operation.UNINSTALL)
            return;
        if (warFile != null) {
            if(!new File(warFile).exists())
                throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", element2, "warFile", warFile)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            File installedConsoleWar = getDefaultConsoleWar();
            if (installedConsoleWar == null || !installedConsoleWar.exists()) {
                throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''.", PackagingConstants.InstalledConsoleWARFile, element2, element1, "warFile")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Resolves the console WAR in the directory of the class path entry holding this class; for
     * example, an entry /opt/x/lib/task.jar gives /opt/x/lib/worklightconsole.war. Returns null
     * when that entry is unknown.
     */
    private static File getDefaultConsoleWar()
    {
        String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AdminAppServerTask.class);
        if (thisClassPathEntry == null)
            return null;
        return new File(new File(thisClassPathEntry).getParentFile(), AdminAppServerTask.PackagingConstants.InstalledConsoleWARFile);
    }

    /**
     * Same lookup as getDefaultConsoleWar, but for worklightadmin.war in that directory.
     */
    private static File getDefaultServiceWarFile()
    {
        String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AdminAppServerTask.class);
        if (thisClassPathEntry == null)
            return null;
        return new File(new File(thisClassPathEntry).getParentFile(), AdminAppServerTask.PackagingConstants.InstalledServiceWARFile);
    }

    /**
     * Maps the datasource kind to the table name that getTestTable returns for that kind.
     */
    @Override
    protected String getTestTable(String kind)
    {
        if ("RalsalorAdmin".equals(kind)) //$NON-NLS-1$
            return PackagingConstants.AdminTestTable;
        // Only the RalsalorAdmin kind has a test table. Any other kind means an earlier check was
        // skipped.
        throw new AssertionError("The attribute ''kind'' is not valid."); //$NON-NLS-1$
    }

    /**
     * Runs from buildAndProcessItems once AppServerParams is built, because these checks need
     * resolved server details such as the Liberty server directory and the server kind.
     */
    protected void validateParametersLate(Operation operation, AppServerParams appserver, String element1) throws BuildException
    {
        validateJMX(operation,appserver, element1);
    }
    
    /**
     * Install on Liberty with an LDAP registry requires jmx credentials. Install on Tomcat settles
     * and checks the RMI port. Install and uninstall on Tomcat require a valid tomcatSetEnvConfig.
     */
    private void validateJMX(Operation operation, AppServerParams appserver, String element1){
    	//check jmx
        if(operation == Operation.INSTALL){
        	if(appserver.isWasLiberty()) {
        	    // userItem is disabled for this case in buildAndProcessItems, so only the jmx
        	    // credentials can supply the admin user.
        	    if (WASLibertyUtil
        	            .isLDAPRegistryDeclared(appserver.getLibertyServerDir())) {
        	        // validate jmx node existence
        	        boolean error = false;
        	        if (getJMXParameters().size() == 0) {
        	            error = true;
        	        } else {
        	            JMXParameter p = getJMXParameters().get(0);
        	            if (p.getLibertyAdminUser() == null
        	                    || p.getLibertyAdminPassword() == null) {
        	                error = true;
        	            }
        	        }
        	        if (error) {

        	            throw new BuildException(
        	                    MessageFormat
        	                            .format("The element {0}, <jmx libertyAdminUser=\"..\" libertyAdminPassword=\"...\"/> is missing. A default user cannot be created for this server.", //$NON-NLS-1$
        	                                    element1));
        	        }
        	    }
        	}
        	else if (appserver.isTomcat()){
        		List<JMXParameter> jmxParameters = getJMXParameters();
        		// A port of 0 means unset. The default is written back into the JMXParameter, so
        		// the later JMXItem and makeTomcatJMXRMIEnvScript read the same port this check
        		// validates.
        		int tomcatRMIPort = jmxParameters.get(0).getTomcatRMIPort();
        		// check that the default is set
        		if (tomcatRMIPort == 0) {
        			jmxParameters.get(0).setTomcatRMIPort(JMXParameter.DEFAULT_TOMCAT_RMIPORT);
        			tomcatRMIPort =  jmxParameters.get(0).getTomcatRMIPort();
        		}
            	// check that the port is valid
        		if (!TomcatUtil.isPortValid(tomcatRMIPort)){
            		throw new BuildException(MessageFormat.format("Element <jmx tomcatRMIPort=\"..\"/> inside {0} refers to an incorrect port value or the port is already in use: {1}", element1, String.valueOf(tomcatRMIPort))); //$NON-NLS-1$
            	}
            	else if (TomcatUtil.isPortInUse(tomcatRMIPort))
            	{
            		if (tomcatRMIPort == JMXParameter.DEFAULT_TOMCAT_RMIPORT)
            			System.out.println(MessageFormat.format("WARNING: Element <jmx /> inside {0}, default port for tomcatRMIPort ({1}) is already in use.", element1, String.valueOf(tomcatRMIPort))); //$NON-NLS-1$
            		else 
            			System.out.println(MessageFormat.format("WARNING: Element <jmx /> inside {0}, port specified with tomcatRMIPort ({1}) is already in use.", element1, String.valueOf(tomcatRMIPort))); //$NON-NLS-1$
            	}
        		
        	}
        }
        // Validate Tomcat setenv script configuration
        
        if(operation != Operation.UPDATE && appserver.isTomcat()){
        	// The value is trimmed and compared without regard to case, so " Auto " passes and
        	// "automatic" throws. The error lists both enum values.
        	List<JMXParameter> jmxParameters = getJMXParameters();
        	String tomcatSetEnvConfig = jmxParameters.get(0).getTomcatSetEnvConfig();
        	
    		// check that the tomcatSetEnvConfig value is valid
    		boolean error = false;
    		
    		if (!JMXParameter.Tomcat_setenv_config_types.manual.toString().equalsIgnoreCase(tomcatSetEnvConfig.trim()) && !JMXParameter.Tomcat_setenv_config_types.auto.toString().equalsIgnoreCase(tomcatSetEnvConfig.trim())) {
    			error = true;
    		}
    		
    		if (error)
    		{
    			throw new BuildException(MessageFormat.format("Element <jmx tomcatSetEnvConfig=\"...\"/> inside {0} has an incorrect value : ''{1}''. Expected values are {2}", element1, tomcatSetEnvConfig,EnumSet.allOf(JMXParameter.Tomcat_setenv_config_types.class))); //$NON-NLS-1$
    		}       	
        }
        
       
    	
    }
    
    /**
     * Called with the context-root id for the datasource driver directory and with the
     * installation id for processItems, so the two calls can name different directories.
     */
    private String makeWasResourceDir(AppServerParams appServer, String applicationId, String applicationTypePrefix)
    {
        // Declared without a value; the branch below assigns it before it is read.
        String was_resourcesDir_suffix;
        // The full WebSphere profile only: for context root id "abc" this gives resourcesDir +
        // "/RalsalorAdmin_abc", and an empty id gives resourcesDir + "/RalsalorAdmin". It
        // returns null for Liberty and Tomcat.
        if (appServer.selection.equals("was") && !appServer.was_profile.equals("Liberty")) { //$NON-NLS-1$ //$NON-NLS-2$            
            if (applicationId.equals("")) //$NON-NLS-1$
                was_resourcesDir_suffix = "/RalsalorAdmin"; //$NON-NLS-1$
            else
                was_resourcesDir_suffix = "/RalsalorAdmin_" + applicationId; //$NON-NLS-1$
            return appServer.was_resourcesDir + was_resourcesDir_suffix;
        }
        return null;
    }

    /**
     * Liberty only. An empty id returns the shared resources directory itself, any other id
     * returns a subdirectory of it named after the id, and every other server gets null.
     */
    private File makeLibertyResourceDir(AppServerParams appServer, String applicationId)
    {
        if (appServer.selection.equals("was") && appServer.was_profile.equals("Liberty")) { //$NON-NLS-1$ //$NON-NLS-2$
            if("".equals(applicationId))
                return appServer.wasLiberty_sharedResourcesDir;
            else
                return new File(appServer.wasLiberty_sharedResourcesDir, applicationId);
        }
        return null;
    }

    protected LibertyFeatureItem makeLibertyFeatureItem(AppServerParams appserver, Operation operation) {
    	
    	Vector<String> libertyFeatures = new Vector<String>();
    	   
        String libertyVersion = WASLibertyUtil.getWASLibertyVersion(appserver.was_installDir);
        
        // A version that cannot be read is treated like 8.5.0.x and gets the older feature set,
        // including servlet and ssl.
        if(libertyVersion == null || libertyVersion.matches("8.5.0.[0-9]")){ //$NON-NLS-1$
        	libertyFeatures.add("ssl-1.0"); //$NON-NLS-1$
        	libertyFeatures.add("servlet-3.0"); //$NON-NLS-1$
        	libertyFeatures.add("jdbc-4.0"); //$NON-NLS-1$
        	libertyFeatures.add("jndi-1.0"); //$NON-NLS-1$
        	libertyFeatures.add("restConnector-1.0"); //$NON-NLS-1$
        	libertyFeatures.add("appSecurity-1.0"); //$NON-NLS-1$
        }else{
        	if(libertyVersion != null && WASLibertyUtil.isVersionGreaterThanOrEqual(libertyVersion, "8.5.5.0")) { //$NON-NLS-1$
        		libertyFeatures.add("jdbc-4.0"); //$NON-NLS-1$
            	libertyFeatures.add("appSecurity-2.0"); //$NON-NLS-1$
            	libertyFeatures.add("restConnector-1.0"); //$NON-NLS-1$
        	} else {
        		System.out.println(MessageFormat.format("Warning:  unknown Liberty version: {0} - Considering it supports the features of version 8.5.5." //$NON-NLS-1$
    					, libertyVersion != null ? libertyVersion : "unknown" //$NON-NLS-1$ 
    					)); 
	        	libertyFeatures.add("jdbc-4.0"); //$NON-NLS-1$
	        	libertyFeatures.add("appSecurity-2.0"); //$NON-NLS-1$
	        	libertyFeatures.add("restConnector-1.0"); //$NON-NLS-1$
        	}
        }
        
        return new LibertyFeatureItem(libertyFeatures, operation, appserver);
    }
    
    /**
     * Declares all four roles and maps each de-duplicated user to its role. It is built separately
     * for each web application, so the service and the console get the same mapping.
     */
    private SecurityRoleItem makeSecurityRoleItem() {
        SecurityRoleItem roles = new SecurityRoleItem(new String[] {PackagingConstants.RalsalorAdminRole, PackagingConstants.RalsalorDeployerRole, PackagingConstants.RalsalorMonitorRole, PackagingConstants.RalsalorOperatorRole});
        for (UserParameter user : getUserParameters()) {
            roles.addUserToRole(user.getName(), user.getRole());
        }
        return roles;
    }

    /**
     * Always adds URL, user name, password and full database name. Timeouts, maximum connections
     * and proxy settings are added only when non-null. The given vector is changed in place and
     * also returned.
     */
    private Vector<JNDIPropertyItem> appendJNDIPropertiesForCloudant(Vector<JNDIPropertyItem> defaultProperties, DataSourceParams datasource) {
        defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.url", "java.lang.String", datasource.cloudant_url)); //$NON-NLS-1$ //$NON-NLS-2$
        defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.username", "java.lang.String", datasource.cloudant_user_name)); //$NON-NLS-1$ //$NON-NLS-2$
        defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.password", "java.lang.String", datasource.cloudant_user_password)); //$NON-NLS-1$ //$NON-NLS-2$
        defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.adminDbName", "java.lang.String", datasource.cloudant_db_name_full)); //$NON-NLS-1$ //$NON-NLS-2$
        if (datasource.cloudant_connect_timeout != null)
            defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.connectTimeout", "java.lang.String", datasource.cloudant_connect_timeout)); //$NON-NLS-1$ //$NON-NLS-2$
        if (datasource.cloudant_socket_timeout != null)
            defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.socketTimeout", "java.lang.String", datasource.cloudant_socket_timeout)); //$NON-NLS-1$ //$NON-NLS-2$
        if (datasource.cloudant_max_connections != null)
            defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.maxConnections", "java.lang.String", datasource.cloudant_max_connections)); //$NON-NLS-1$ //$NON-NLS-2$
        if (datasource.cloudant_proxy_host != null)
            defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.proxyHost", "java.lang.String", datasource.cloudant_proxy_host)); //$NON-NLS-1$ //$NON-NLS-2$
        if (datasource.cloudant_proxy_port != null)
            defaultProperties.add(new JNDIPropertyItem("mfp.db.cloudant.proxyPort", "java.lang.String", datasource.cloudant_proxy_port)); //$NON-NLS-1$ //$NON-NLS-2$
        return defaultProperties;
    }

    /**
     * Builds the service web application item. Default JNDI properties come from Cloudant settings
     * and the environment id. User properties come from getProperties after JMXItem has extended
     * them. A relational database yields one datasource item; Cloudant yields none.
     */
    private WebApplicationItem makeAdminServiceAppItem(String element1, File tmpdir, AppServerParams appserver, Operation operation, JMXItem jmxInstallItem) throws IOException
    {
        File serviceWar = getActualServiceWarFile();
        // Only the first datasource is used, matching the single required RalsalorAdmin kind.
        DataSourceParams datasource = new DataSourceParams(getDataSources().get(0), operation, appserver.selection, appserver.was_profile, tmpdir);
        Vector<JNDIPropertyItem> defaultProperties = new Vector<JNDIPropertyItem>();
        if (datasource.selection.equals("cloudant")) { //$NON-NLS-1$
            appendJNDIPropertiesForCloudant(defaultProperties, datasource);
        }
        if(getEnvironmentId() != null)
            defaultProperties.add(new JNDIPropertyItem("ibm.ralsalor.admin.environmentid", "java.lang.String", getEnvironmentId())); //$NON-NLS-1$ //$NON-NLS-2$
        JNDIPropertyItem[] jndiPropertiesDefaults = defaultProperties.toArray(new JNDIPropertyItem[0]);
        File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "admin-jndi-defaults.py"); //$NON-NLS-1$
        // The Jython files are written only for the full WebSphere profile, but the File objects
        // are passed to WebApplicationItem for every server kind.
        if (appserver.isWasFullProfile())
            writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, element1);
        // The JMX item may add its own JNDI properties to the user-supplied ones before they are
        // turned into items.
        List<JNDIProperty> properties = jmxInstallItem.augmentJNDIProperties(getProperties());
        JNDIPropertyItem[] jndiProperties = collectJNDIProperties(properties);
        File jndiPropertiesJythonFile = new File(tmpdir, "admin-jndi.py"); //$NON-NLS-1$
        if (appserver.isWasFullProfile())
            writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, element1);
        String applicationId = WebApplicationItem.makeIDFromContextRoot(getActualContextRoot());
        LibraryItem library = null;
        if(appserver.isWasLiberty()){
        	// On Liberty, an otherwise empty library carries the password utility jar found under
        	// the Liberty install directory.
        	library = new LibraryItem(new LibraryFileItem[0], null, false, null, null, null);
        	library.addLibertyLibrary(WASLibertyUtil.getLibJarFileName(appserver.was_installDir, "com.ibm.ws.crypto.passwordutil", true)); //$NON-NLS-1$
        }
        // Passed to createDataSourceItem; it is true only for an Oracle datasource.
        boolean libertyReferenceJDBCLibInApp = datasource.isForOracle();
        // Unpacking happens before the datasource item is created, which for a Derby database may
        // rely on the unpacked files.
        unpackDerbyIfRequired(datasource, tmpdir);
        DataSourceItem[] dataSources = new DataSourceItem[0];

        if (!datasource.selection.equals("cloudant")) { //$NON-NLS-1$
            // The driver directory choice gets both the Liberty and the WebSphere resource
            // directory. At most one of them is non-null, depending on the server kind.
            DataSourceItem serviceDataSourceItem = createDataSourceItem("RalsalorAdmin", PackagingConstants.ServiceKindDatabaseDescription, PackagingConstants.ServiceKindWasPrefix, PackagingConstants.ServiceKindAuthWasPrefix, libertyReferenceJDBCLibInApp, datasource, chooseDriverDirInAppServer(datasource, appserver, makeLibertyResourceDir(appserver, applicationId),makeWasResourceDir(appserver, applicationId, PackagingConstants.AdminDirPrefix)), appserver); //$NON-NLS-1$
            dataSources = new DataSourceItem[] { serviceDataSourceItem };
        }
        // The service uses the context-root default, the shared starting weight, PARENT_LAST class
        // loading and all four roles.
        return new WebApplicationItem(serviceWar, serviceWar.getName(), getActualContextRoot(), PackagingConstants.AdminServiceAppName, PackagingConstants.AdminServiceAppDescription, new String[0], getWasStartingWeight(), jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, jndiProperties, jndiPropertiesJythonFile, null, library, dataSources, makeSecurityRoleItem(), WebApplicationItem.ClassLoaderMode.PARENT_LAST);
    }

    /**
     * Builds the console web application item. It has no default JNDI properties, and its only
     * added property points the console at the service through a wildcard endpoint.
     */
    private WebApplicationItem makeConsoleAppItem(String element1, File tmpdir, AppServerParams appserver) throws IOException
    {
        RalsalorAdminConsoleParameter console = getConsoles().get(0);
        File consoleWar = getActualConsoleWarFile(console);
        JNDIPropertyItem[] jndiPropertiesDefaults = new JNDIPropertyItem[0];
        File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "mgconsole-jndi-defaults.py"); //$NON-NLS-1$
        // This test matches isWasFullProfile in the service method: only the full WebSphere
        // profile gets Jython files, here including an empty defaults file.
        if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) //$NON-NLS-1$ //$NON-NLS-2$
            writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, element1);
        HashMap<String, String> toMerge = new HashMap<String, String>();
        String serviceEndPoint = "*://*:*" + getActualContextRoot(); //$NON-NLS-1$
        toMerge.put(PackagingConstants.endPointJNDIProperty, serviceEndPoint);
        // The endpoint entry is merged into the console's own properties before conversion to JNDI
        // items.
        JNDIPropertyItem[] jndiProperties = collectJNDIProperties(JNDIProperty.merge(console.getProperties(), toMerge, true));
        File jndiPropertiesJythonFile = new File(tmpdir, "mgconsole-jndi.py"); //$NON-NLS-1$
        if (appserver.selection.equals("was") && !appserver.was_profile.equals("Liberty")) //$NON-NLS-1$ //$NON-NLS-2$
            writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, element1);
        // Unlike the service, the console carries no library and no datasources.
        return new WebApplicationItem(consoleWar, consoleWar.getName(), getActualConsoleContextRoot(console), PackagingConstants.AdminConsoleAppName, PackagingConstants.AdminConsoleAppDescription, new String[0], getWasStartingWeight(), jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, jndiProperties, jndiPropertiesJythonFile, null, null, new DataSourceItem[0], makeSecurityRoleItem(), WebApplicationItem.ClassLoaderMode.PARENT_LAST);
    }

    /**
     * Returns an empty array when shortcutsDir is null or empty. Otherwise it adds a console
     * shortcut only if the console is installed, plus a service shortcut such as
     * "/worklightadmin/management-apis/1.0/runtimes".
     */
    private ShortcutItem[] makeShortcutItems()
    {
        Vector<ShortcutItem> result = new Vector<ShortcutItem>();
        if (getShortcutsDir() != null && !"".equals(getShortcutsDir())) { //$NON-NLS-1$
            if (getConsoles().get(0).isInstall()) {
                RalsalorAdminConsoleParameter console = getConsoles().get(0);
                result.add(new ShortcutItem(getActualConsoleContextRoot(console), new File(getShortcutsDir()), "mobilefirst-console", true)); //$NON-NLS-1$
            }
            result.add(new ShortcutItem(getActualContextRoot() + "/management-apis/1.0/runtimes", new File(getShortcutsDir()), "mobilefirst-admin-service", true)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result.toArray(new ShortcutItem[0]);
    }

		    /**
	     * If using Tomcat and the setenv configuration is automatic, generate the additional JMX config as a file,
	     * for both Unix and Windows scripts.
	     */
	    private void makeTomcatJMXRMIEnvScript(FileProtector protector, String installation_id, Operation operation, File tmpdir) {
		// Looks only at the first server of the first group, and does nothing unless it is Tomcat.
		AppServerParameters appServer =  getApplicationServers().get(0).getAppServers().get(0);
		
		if (appServer instanceof TomcatParameters)
		{

		    // If the setenv script was created manually, it is to be left untouched.
		    String tomcatSetEnvConfig = jmxParameters.get(0).getTomcatSetEnvConfig();

		    // The comparison is case-sensitive, so only the exact enum text "auto" leads to edits.
		    // Any other value leaves the setenv scripts untouched.
		    if (tomcatSetEnvConfig.equals(JMXParameter.Tomcat_setenv_config_types.auto.toString()))
		    {
		    	
		    	List<JMXParameter> jmxParameters = getJMXParameters();
			    
			    if (jmxParameters == null || jmxParameters.isEmpty()) {
					//nothing to do.... should have been caught earlier but let's be defensive
					return;
				}
			    
			    boolean isUnix = true;
		    	// The loop runs twice, first with true and then with false, so both a Unix and a
		    	// Windows variant of the script are handled.
		    	for(boolean platformType : new boolean[] {isUnix, !isUnix})
		    	{
		    	    int tomcatRMIPort = jmxParameters.get(0).getTomcatRMIPort();
		    		   	    			    	
			    	TomcatAugmentJMXScript tomcatJMXUtilities = new TomcatAugmentJMXScript(platformType);
			    	String appServerInstallDir = ((TomcatParameters) appServer).getInstallDir();
			    						    	
			    	// Install backs up any existing script under a fresh ".bak" suffix, then adds
			    	// the JMX settings. A ConfigurationWriteException restores the backup and then
			    	// throws; any other failure throws a read error.
			    	if (operation == Operation.INSTALL) {
			
	
			    	File jmxEnvScriptFile = new File(new File(appServerInstallDir, "bin"), tomcatJMXUtilities.getJMXEnvScriptName()); //$NON-NLS-1$
	
			    	    // Let's plan for a potential backup
			    	    String uniqueId = getBackupFileNextId(jmxEnvScriptFile.getParent(), jmxEnvScriptFile, ".bak"); //$NON-NLS-1$
			    	    File jmxEnvScriptFileBackup = new File(jmxEnvScriptFile.toString() + ".bak" + uniqueId);
	    
			    	    // Let's make a backup in case we encounter problems. In the reverse situation, we will not restore anything.
			    	    if (jmxEnvScriptFile.exists()) {		    	
			    			// copy the file.
			    	    	copyConfidentialFile(jmxEnvScriptFile, jmxEnvScriptFileBackup, protector, tmpdir);
			    	    }
	
						try {
							// The added settings are tagged with the task name and the
							// installation id, and they use the RMI port that validateJMX settled.
							tomcatJMXUtilities.augmentJMXConfig(appServerInstallDir, getConfigureTaskName(), installation_id, tomcatRMIPort);
						} catch (ConfigurationWriteException e) {
							
							// First, let's inform the user
							e.printStackTrace();
							
							// Next, let's try to recover
							if (jmxEnvScriptFile.exists() && jmxEnvScriptFileBackup.exists()) {
							    // Restores the backup over the script with overwrite on and the
							    // backup's modification time kept, and runs as part of this task.
							    Copy copyInvocation = new CopyLessVerbose();
							    copyInvocation = new CopyLessVerbose();
							    copyInvocation.bindToOwner(this);
							    copyInvocation.setFile(jmxEnvScriptFileBackup);
							    copyInvocation.setTofile(jmxEnvScriptFile);
							    copyInvocation.setPreserveLastModified(true);
							    copyInvocation.setOverwrite(true);
							    copyInvocation.execute();	    		    	
							}
							
							// Final step, but make it known to the user via an exception
							throw new BuildException(MessageFormat.format("Unable to generate file {0}. Check that path and permissions are correct and that there is enough space in this location.",  //$NON-NLS-1$
																		  tomcatJMXUtilities.getJMXEnvScriptName()));	    	    		    
						} catch (Exception e) {
							e.printStackTrace();
							throw new BuildException("Could not read file " + jmxEnvScriptFile); //$NON-NLS-1$
						}
					}
			    	
			    	// Uninstall follows the same backup and restore steps, but removes only the
			    	// settings tagged with this task name and installation id.
			    	if (operation == Operation.UNINSTALL) {
			
	
			    	File jmxEnvScriptFile = new File(new File(appServerInstallDir, "bin"), tomcatJMXUtilities.getJMXEnvScriptName()); //$NON-NLS-1$
	
			    	    // Let's plan for a potential backup
			    	    String uniqueId = getBackupFileNextId(jmxEnvScriptFile.getParent(), jmxEnvScriptFile, ".bak"); //$NON-NLS-1$
			    	    File jmxEnvScriptFileBackup = new File(jmxEnvScriptFile.toString() + ".bak" + uniqueId);
	    
			    	    // Let's make a backup in case we encounter problems. In the reverse situation, we will not restore anything.
			    	    if (jmxEnvScriptFile.exists()) {		    	
			    			// copy the file.
			    	    	copyConfidentialFile(jmxEnvScriptFile, jmxEnvScriptFileBackup, protector, tmpdir);
			    	    }
	
						try {
							// Takes no port, since the settings to remove are found through the
							// task name and installation id.
							tomcatJMXUtilities.reduceJMXConfig(appServerInstallDir, getConfigureTaskName(), installation_id);
						} catch (ConfigurationWriteException e) {
							
							// First, let's inform the user
							e.printStackTrace();
							
							// Next, let's try to recover
							if (jmxEnvScriptFile.exists() && jmxEnvScriptFileBackup.exists()) {
							    Copy copyInvocation = new CopyLessVerbose();
							    copyInvocation = new CopyLessVerbose();
							    copyInvocation.bindToOwner(this);
							    copyInvocation.setFile(jmxEnvScriptFileBackup);
							    copyInvocation.setTofile(jmxEnvScriptFile);
							    copyInvocation.setPreserveLastModified(true);
							    copyInvocation.setOverwrite(true);
							    copyInvocation.execute();	    		    	
							}
							
							// Final step, but make it known to the user via an exception
							throw new BuildException(MessageFormat.format("Unable to generate file {0}. Check that path and permissions are correct and that there is enough space in this location.",  //$NON-NLS-1$
																		  tomcatJMXUtilities.getJMXEnvScriptName()));	    	    		    
						} catch (Exception e) {
						e.printStackTrace();
							throw new BuildException("Could not read file " + jmxEnvScriptFile); //$NON-NLS-1$
						}
					}

	    	  }	
		    	
		    }	    	
		}
		
    }
    
    /**
     * Main install, update or uninstall flow. It resolves the server, runs the late checks and
     * computes one installation id. It then builds every item in order and hands them all to
     * processItems.
     */
    @Override
    protected void buildAndProcessItems(Operation operation, String element1, File tmpdir) throws IOException
    {
        AppServerParams appserver = new AppServerParams(getApplicationServers(), element1, tmpdir);
        validateParametersLate(operation, appserver, element1);
        // A Tomcat install fails when server.xml already defines the console context root through
        // the endpoint property.
        if (appserver.isTomcat() && operation == Operation.INSTALL) {
            RalsalorAdminConsoleParameter console = getConsoles().get(0);
            String consoleContextRoot = getActualConsoleContextRoot(console);
            String serviceContextRoot = getActualContextRoot();
            if (TomcatUtil.isConsoleContextRootDefined(appserver.tomcat_installDir.getAbsolutePath(), consoleContextRoot, serviceContextRoot, PackagingConstants.endPointJNDIProperty))
            {
                throw new BuildException(MessageFormat.format("The attribute ''{0}'' of element {1} in element {2} is invalid, because it is already defined in {3}: {4}.", "contextroot", "<console>", element1, "server.xml", consoleContextRoot)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }
        // With an LDAP registry on Liberty, the collected users are disabled and the jmx
        // credentials, checked in validateJMX, are used instead.
        if(appserver.isWasLiberty() && 
                WASLibertyUtil.isLDAPRegistryDeclared(
                        appserver.getLibertyServerDir())) {
            userItem.disable();
        }
        // This single id is shared by the Tomcat setenv edits, JMXItem, processItems and the
        // WebSphere resource directory.
        String installationId = makeInstallationId(appserver, getActualContextRoot(), getEnvironmentId());
        
        // Tomcat setenv scripts are edited for install and uninstall but not for update, which
        // matches the operations validateJMX checks tomcatSetEnvConfig for.
        if(appserver.isTomcat() && operation != Operation.UPDATE) {
         	makeTomcatJMXRMIEnvScript(new FileProtector(tmpdir), installationId, operation, tmpdir);
        }
        
        // userItem must be final by now, after the LDAP check, because JMXItem and processItems
        // both receive it.
        JMXItem jmxInstallItem = new JMXItem(getActualJMXParameter(), appserver, installationId, userItem); 
        JVMPropertyItem[] jvmPropertyItems;
        // Liberty gets a REST connector read timeout of 180000; all other servers get no JVM
        // properties.
        if (appserver.isWasLiberty()) {
        	// Keeps the larger of the existing and the required read timeout
        	jvmPropertyItems = new JVMPropertyItem[] { new JVMPropertyItem("com.ibm.ws.jmx.connector.client.rest.readTimeout", "180000") { //$NON-NLS-1$ //$NON-NLS-2$

				@Override
				public String getValue(String oldValue) {
					try {
						int old = Integer.parseInt(oldValue);
						int our = Integer.parseInt(getValue());
						return Integer.toString(Math.max(old, our));
					} catch (Exception e) {
						return getValue();
					}
				}
				
			} };
        } else {
        	jvmPropertyItems = new JVMPropertyItem[] { };
        }
        ThreadPoolItem threadsItem;
        // The thread pool item exists only for Liberty; other servers pass null.
        if (appserver.isWasLiberty())
        {
        	threadsItem = new ThreadPoolItem();
        } else {
        	threadsItem = null;
        }
        // Liberty features are computed only for Liberty; other servers pass null.
        LibertyFeatureItem featureItem = appserver.isWasLiberty() ? makeLibertyFeatureItem(appserver, operation) : null;
        WebApplicationItem serviceApp = makeAdminServiceAppItem(element1, tmpdir, appserver, operation, jmxInstallItem);
        WebApplicationItem[] webapps = new WebApplicationItem[] { serviceApp };
        // The service application is always included, and the console is added after it only when
        // the console install flag is true.
        if (getConsoles().get(0).isInstall()) {
            WebApplicationItem consoleApp = makeConsoleAppItem(element1, tmpdir, appserver);
            webapps = new WebApplicationItem[] { serviceApp, consoleApp };
        }
        ShortcutItem[] shortcuts = makeShortcutItems();
        // The WebSphere resource directory here is derived from the installation id, not from the
        // context-root id used for the datasource driver directory.
        processItems(operation, appserver, findAppServerEndpoint(appserver), installationId, jmxInstallItem, userItem, jvmPropertyItems, threadsItem, featureItem, null, webapps, makeWasResourceDir(appserver, installationId, PackagingConstants.AdminDirPrefix),  shortcuts, tmpdir);
    }

    @Override
    protected String getConfigureTaskName()
    {
        return PackagingConstants.InstallAdminTaskName;
    }

    @Override
    protected String getJNDIName(String kind)
    {
        // Only the RalsalorAdmin kind has a JNDI name. Any other kind raises an AssertionError,
        // since the earlier kind check accepts nothing else.
        if (kind.equals("RalsalorAdmin")) //$NON-NLS-1$
            return PackagingConstants.AdminDSJNDIName;
        throw new AssertionError("The attribute ''kind'' is not valid."); //$NON-NLS-1$
    }

    @Override
    protected String getApplicationsGroup()
    {
        return PackagingConstants.WASApplicationsGroup;
    }

    @Override
    protected String getMainWARFileDescription()
    {
        return "MobileFirst Server Administration Services WAR file"; //$NON-NLS-1$
    }

    @Override
    protected boolean supportsCloudantAsRelationalSubstitute(String kind)
    {
        // Cloudant may replace the relational database only for the RalsalorAdmin kind.
        return "RalsalorAdmin".equals(kind); //$NON-NLS-1$
    }

    @Override
    protected boolean requestCloudantDBName(String kind) {
        // Always asks for a Cloudant database name, whatever the kind.
        return true;
    }
}
