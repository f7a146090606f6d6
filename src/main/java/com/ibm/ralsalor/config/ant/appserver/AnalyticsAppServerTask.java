/*
 * Defines an Ant task that deploys two web applications, an analytics service and its console, to
 * an application server, with user roles, server features and search-storage settings.
 * syntaxCheckParameters checks the nested console, storage and user elements and the task
 * attributes, and validateParameters checks WAR files and storage values. buildAndProcessItems
 * then turns the parameters into feature, web application, user and shortcut items and passes them
 * all to processItems. The shared userItem collects user passwords during the user syntax check
 * and is later handed to processItems, so that check must run before the build. The many get(0)
 * calls in validation and building rely on the syntax checks having required exactly one console
 * and one storage element.
 */
package com.ibm.ralsalor.config.ant.appserver;

import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.ant.appserver.internal.Operation;
import com.ibm.ralsalor.config.ant.appserver.internal.ShortcutItem;
import com.ibm.ralsalor.config.ant.appserver.internal.WASActionUtil;
import com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters;
import com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters;
import com.ibm.ralsalor.config.ant.appserver.types.AnalyticsStorageParameters;
import com.ibm.ralsalor.config.ant.appserver.types.DataSourceParameters;
import com.ibm.ralsalor.config.ant.appserver.types.ElasticSearchParameters;
import com.ibm.ralsalor.config.ant.appserver.types.UserParameter;
import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.JNDIPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.JVMPropertyItem;
import com.ibm.ralsalor.config.helper.appserver.LibertyFeatureItem;
import com.ibm.ralsalor.config.helper.appserver.LibraryItem;
import com.ibm.ralsalor.config.helper.appserver.SecurityRoleItem;
import com.ibm.ralsalor.config.helper.appserver.TAIItem;
import com.ibm.ralsalor.config.helper.appserver.UserItem;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;
import com.ibm.ralsalor.config.util.appserver.Endpoint;
import com.ibm.ralsalor.config.util.appserver.WASLibertyUtil;
import com.ibm.ralsalor.config.util.appserver.WASUtil;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

/**
 * Ant task for the analytics applications; it overrides the parent task's hooks for checks, item
 * building and WAS deployment, and turns off the parent's data source handling because these
 * applications use none.
 */
public class AnalyticsAppServerTask extends AppServerTask {

  // Default ElasticSearch transport port, used when none is specified.
  static final String ElasticSearch_DefaultTransportPort = "9600";

  // Names of the JNDI properties set for the Analytics applications.
  static final String JNDI_ServiceProxyURL = "serviceProxyURL";
  static final String JNDI_ClusterName = "clustername";
  static final String JNDI_NodeName = "nodename";
  static final String JNDI_MastersList = "masternodes";
  static final String JNDI_DataPath = "datapath";
  static final String JNDI_Shards = "shards";
  static final String JNDI_ReplicasPerShard = "replicas_per_shard";
  /**
   * The transportport property is only written when the user gives a transport port;
   * ElasticSearch_DefaultTransportPort is used only to number the ports in a computed masters
   * list.
   */
  static final String JNDI_TransportPort = "transportport";

  /**
   * Constants shared by the checks and the item builders; the four role names are both the only
   * roles accepted on a user element and the roles declared in every security role item built
   * here.
   */
  public static class PackagingConstants {

    // Name of the task that configures the Analytics applications.
    static final String InstallAnalyticsTaskName = "installAnalytics";

    // Names of the installed WAR files.
    static final String InstalledConsoleWARFile = "analytics-ui.war";
    /**
     * These file names are combined with the "Analytics" directory by getDefaultConsoleWarFile and
     * getDefaultServiceWarFile when no WAR path is given.
     */
    static final String InstalledServiceWARFile = "analytics-service.war";

    // Default context root if none provided in Ant script.
    public static final String DefaultServiceContextRoot = "/analytics-service";
    /**
     * The syntax checks reject any given context root, so once they pass,
     * getActualServiceContextRoot and getActualConsoleContextRoot return these defaults.
     */
    public static final String DefaultConsoleContextRoot = "/analytics";

    // Path of the console, relative to the console context root.
    public static final String ConsoleURLPath = "/console";

    // Name of the directory that contains the installed Analytics WAR files.
    public static final String AnalyticsDirName = "Analytics";

    // Application names (as shown in the Application Server)
    public static final String ServiceAppName     = "MobileFirst_Operational_Analytics_Service";
    public static final String ServiceAppDescription = "MobileFirst Operational Analytics Service";
    public static final String ConsoleAppName     = "MobileFirst_Operational_Analytics_Console";
    public static final String ConsoleAppDescription     = "MobileFirst Operational Analytics Console";

    // Roles for Analytics Console users
    public static final String RalsalorAdminRole = "worklightadmin";
    public static final String RalsalorDeployerRole = "worklightdeployer";
    public static final String RalsalorMonitorRole = "worklightmonitor";
    public static final String RalsalorOperatorRole = "worklightoperator";

  }

  /**
   * Holds name and password pairs added by syntaxCheckUsers for users that have a password, and is
   * passed to processItems by buildAndProcessItems; a UserItemException raised while adding a pair
   * becomes a BuildException.
   */
  private UserItem userItem = new UserItem();

  /**
   * <p>
   * The location of the Web application archive (.war file) that contains the Analytics service.
   * If not specified, the installed default file is used.
   * </p>
   */
  private String serviceWar;
  public String getServiceWar() { return serviceWar; }
  public void setServiceWar(String serviceWar) { this.serviceWar = serviceWar; }

  /**
   * <p>
   * An environment identifier, such as "production" or "staging".
   * </p>
   */
  private String environmentId = null;
  public String getEnvironmentId() { return environmentId; }
  public void setEnvironmentId(String id) {
    environmentId = id;
  }

  /**
   * Exactly one console is required by syntaxCheckConsole; getConsoles returns a read-only view,
   * so new entries can only come through addConsole.
   */
  private List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters> consoles = new ArrayList<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters>();
  public List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters> getConsoles() { return Collections.unmodifiableList(consoles); }
  /**
   * @see #getConsoles()
   */
  public void addConsole(com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console) { consoles.add(console); }

  /**
   * Replaced by setUsers with a deduplicated copy at the end of syntaxCheckUsers, so the security
   * roles built later see each role and name pair only once.
   */
  private List<com.ibm.ralsalor.config.ant.appserver.types.UserParameter> userParameters = new ArrayList<com.ibm.ralsalor.config.ant.appserver.types.UserParameter>();
  public List<com.ibm.ralsalor.config.ant.appserver.types.UserParameter> getUsers() { return Collections.unmodifiableList(userParameters); }
  /**
   * @see #getUsers()
   */
  public void setUsers(List<com.ibm.ralsalor.config.ant.appserver.types.UserParameter> newUsers) {userParameters = newUsers; }
  /**
   * @see #getUsers()
   */
  public void addUser(com.ibm.ralsalor.config.ant.appserver.types.UserParameter user) { userParameters.add(user); }

  /**
   * Exactly one storage element, itself holding exactly one storage type, is required by
   * syntaxCheckStorage.
   */
  private List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters> storages = new ArrayList<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters>();
  public List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters> getStorages() { return Collections.unmodifiableList(storages); }
  public void addStorage(com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters storage) { storages.add(storage); }

  /**
   * Helper methods for checking ports and network addresses.
   */
  public static class ConnectivityHelper {

    /**
     * Accepts only 1 to 65535; for example 0 and 65536 both give false, and 8080 gives true.
     */
    public static boolean isPortValid(int port) {
      boolean ret = true;
      if (port <= 0 || port > 65535) {
        ret = false;
      }
      return ret;
    }

    /**
     * Does the given address belong to a network interface of this machine ?
     * @param ipAddress : An address of the host
     * @return true if a network interface of this machine has this address
     */
    public static boolean isNetworkInterfaceOnCurrentMachine(InetAddress ipAddress) {
      boolean local = false;
      // A null address is reported as not local without any lookup.
      if (ipAddress != null) {
        if (ipAddress.isAnyLocalAddress() || ipAddress.isLoopbackAddress()) {
          local = true;
        }
        try {
          // The result comes from asking whether some network interface of this machine is bound
          // to the address; any exception from the lookup counts as not local.
          local = NetworkInterface.getByInetAddress(ipAddress) != null;
        } catch (Exception e) {
          local = false;
        }
      }
      return local;
    }

    /**
     * Is the port currently in use (a connection to it succeeds within 5 seconds, and is then closed) ?
     *
     * @param port
     * @return true if the connection succeeded
     */
    public static boolean isPortInUse(final int port) {
      boolean ret = false;
      Socket s = new Socket();
      // The address is built from the port alone, so the probe targets the wildcard address on the
      // given port.
      InetSocketAddress endpoint = new InetSocketAddress(port);
      int timeout = 5000;
      try {
        // A refused or timed-out connection throws and is caught below, giving false; only a
        // successful connect within the 5000 ms timeout reports the port as in use.
        s.connect(endpoint, timeout);
        ret = true;
        if (s.isClosed()) {
          return false;
        }
        // The probe connection is closed at once so that it does not hold a connection on the
        // probed port.
        s.close();
      } catch (Throwable t) {
        ret = false;
      }
      return ret;
    }

  }

  /**
   * <p>
   * Checks the syntax of the task attributes and of the nested elements.
   * </p>
   */
  @Override
  protected void syntaxCheckParameters(Operation operation, String parentElement) throws BuildException
  {
    // Checks run in this order and the first failure ends the run with a BuildException; the
    // console, storage and user checks here are what make the later get(0) calls and the
    // deduplicated user list valid.
    syntaxCheckTaskAttributes(operation, parentElement);
    syntaxCheckServiceContextRoot(operation, parentElement);
    syntaxCheckConsole(operation, parentElement);
    syntaxCheckStorage(operation, parentElement);
    syntaxCheckUsers(operation, parentElement);
    syntaxCheckApplicationServer(operation, parentElement);
    // Checks the task's own nested properties; the console's nested properties are checked
    // separately under the "<console>" label by syntaxCheckConsole.
    syntaxCheckProperties(operation, parentElement, this);
  }

  /**
   * This name identifies the task that configures the analytics applications.
   */
  @Override
  protected String getConfigureTaskName() {
    return PackagingConstants.InstallAnalyticsTaskName;
  }
  /**
   * Requires exactly one console element, forbids its contextRoot attribute, and then checks its
   * nested properties.
   */
  private void syntaxCheckConsole(Operation operation, String parentElement) throws BuildException
  {
    final String childElement = "<console>";
    List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters> consoles = getConsoles();
    if (consoles.size() == 0) {
      throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", parentElement, childElement));
    }
    if (consoles.size() > 1) {
      throw new BuildException(MessageFormat.format("There are too many {0} elements inside {1}.", childElement, parentElement));
    }
    for (com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console : consoles) {
      String contextRoot = console.getContextRoot();
      if (contextRoot != null) {
        // The message names the parent element even though the attribute sits on the console
        // element.
        throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} is invalid, because context root cannot be changed.", "contextRoot", parentElement));
      }
      syntaxCheckProperties(operation, childElement, console);
    }
  }

  /**
   * Requires exactly one storage element containing exactly one storage type, such as a single
   * "<elasticsearch>" element.
   */
  private void syntaxCheckStorage(Operation operation, String parentElement) throws BuildException
  {
    final String childElement = "<storage>";
    List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters> storages = getStorages();
    if (storages.size() == 0) {
      throw new BuildException(MessageFormat.format("The element {0} is missing an element {1}.", parentElement, childElement));
    }
    if (storages.size() > 1) {
      throw new BuildException(MessageFormat.format("There are too many {0} elements inside {1}.", childElement, parentElement));
    }
    // After the two checks above the list holds exactly one element, so this branch is always
    // entered.
    if (storages.size() == 1) {
      // Only one "storage" with only one storage type is supported.
      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters storage = storages.get(0);
      // Zero nested storage types and two or more each give their own error message.
      List<com.ibm.ralsalor.config.ant.appserver.types.AnalyticsStorageParameters> storageTypes = storage.getActualStorages();
      if (storageTypes.size() == 0) {
        throw new BuildException(MessageFormat.format("The element {0} inside {1} is missing an element {2}.", childElement, parentElement, "<elasticsearch>"));
      }
      if (storageTypes.size() > 1) {
        throw new BuildException(MessageFormat.format("The element {0} inside {1} only supports one storage type {2}.", childElement, parentElement, "<elasticsearch>"));
      }
    }
  }

  /**
   * A given service context root is rejected before the inherited context root check runs, so that
   * check only ever sees the default case.
   */
  private void syntaxCheckServiceContextRoot(Operation operation, String parentElement) throws BuildException
  {
    String contextRoot = getContextRoot();
    if (contextRoot != null) {
      throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} is invalid, because context root cannot be changed.", "contextRoot", parentElement));
    }
    super.syntaxCheckContextRoot(operation, parentElement);
  }

  /**
   * Checks every user element, drops duplicate role and name pairs, and records passwords in
   * userItem.
   */
  private void syntaxCheckUsers(Operation operation, String parentElement) throws BuildException
  {
    List<com.ibm.ralsalor.config.ant.appserver.types.UserParameter> userParameters = getUsers();

    // On INSTALL an empty user list is only reported with an info message, not an error; for other
    // operations the loop below runs zero times and setUsers stores an empty list.
    if (operation == Operation.INSTALL && userParameters.size() == 0) {
      warnNoAnalyticsUers();
      return;
    }

    // The allowed roles are the four role constants; matching below is exact and case-sensitive
    // through String.equals.
    List<String> supportedRoles = new ArrayList<String>();
    supportedRoles.add(PackagingConstants.RalsalorAdminRole);
    supportedRoles.add(PackagingConstants.RalsalorDeployerRole);
    supportedRoles.add(PackagingConstants.RalsalorMonitorRole);
    supportedRoles.add(PackagingConstants.RalsalorOperatorRole);

    // Removes duplicated and does tests
    HashMap<String, com.ibm.ralsalor.config.ant.appserver.types.UserParameter> parsed = new LinkedHashMap<String, com.ibm.ralsalor.config.ant.appserver.types.UserParameter>();
    // Role is checked before name, and both before the role value, so a user missing both
    // attributes gets the role error.
    for (com.ibm.ralsalor.config.ant.appserver.types.UserParameter user : userParameters) {

      // Role
      if (user.getRole() == null) {
        throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", "user", "role"));
      }

      // Name
      if (user.getName() == null) {
        throw new BuildException(MessageFormat.format("The element {0} is missing an attribute ''{1}''.", "user", "name"));
      }

      if (!supportedRoles.contains(user.getRole())) {
        throw new BuildException(MessageFormat.format("The element {0} inside {1}, the attribute ''{2}'' should be {3}, {4}, {5}, or {6}: {7}.", "user", parentElement, "role", PackagingConstants.RalsalorAdminRole, PackagingConstants.RalsalorDeployerRole, PackagingConstants.RalsalorMonitorRole, PackagingConstants.RalsalorOperatorRole, user.getRole()));
      }

      // The key joins role and name with a separator, so ("worklightadmin", "u1") given twice
      // keeps one entry, while ("worklightmonitor", "u1") is a separate entry and the same user
      // gets both roles.
      String key = user.getRole() + "/&&$$%%/" + user.getName();
      // The first occurrence of a key wins, and the LinkedHashMap keeps the users in their input
      // order.
      if (!parsed.containsKey(key)) {
        parsed.put(key, user);
      }
      // Passwords are added for every user element that has one, including duplicates dropped from
      // the map; users without a password still get role mappings but no userItem entry.
      if (user.getPassword() != null) {
        try {
          userItem.addUser(user.getName(), user.getPassword());
        } catch (UserItem.UserItemException uie) {
          throw new BuildException(uie.getMessage());
        }
      }
    }
    // From here on getUsers returns the deduplicated list, which makeSecurityRoleItem reads for
    // both applications.
    setUsers(new ArrayList<UserParameter>(parsed.values()));

  }

  /**
   * Only the ".war" suffix is checked here; a null path means the installed default file, which
   * needs no check.
   */
  @Override
  protected void syntaxCheckWARFileNamesForWebSphere(String parentElement, String childElement, String platformName) {
    String warFile = getServiceWar();
    if (warFile != null && !warFile.endsWith(".war")) {
      throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", "serviceWar", parentElement, platformName, ".war", warFile));
    }
    // Reads the first console directly, which relies on syntaxCheckConsole having required exactly
    // one.
    warFile = getConsoles().get(0).getWarFile();
    if (warFile != null && !warFile.endsWith(".war")) {
      throw new BuildException(MessageFormat.format("The attribute ''{0}'' inside {1} is invalid for use with {2} because it does not end with ''{3}'': {4}.", "warFile", "<console>", platformName, ".war", warFile));
    }
  }

  /**
   * Any nested database element is rejected, which matches getRequiredDataSourceKinds returning no
   * kinds.
   */
  @Override
  protected void syntaxCheckDataSourceKind(DataSourceParameters dataSource, String parentElement) {
    throw new BuildException(MessageFormat.format("{0} doesn''t support the nested ''{1}'' element.", getTaskName(), "database"));
  }

  /**
   * <p>
   * Verifies the logical consistency of the current parameters.
   * </p>
   */
  @Override
  protected void validateParameters(Operation operation, String parentElement) throws BuildException
  {
    // The storage values are only validated for INSTALL and UPDATE; for other operations only the
    // WAR files and the application server are checked.
    validateServiceWar(operation, parentElement);
    validateConsole(operation, parentElement);
    if (operation == Operation.INSTALL || operation == Operation.UPDATE) {
      validateStorage(operation, parentElement);
    }
    validateApplicationServer(operation, parentElement);
  }

  /**
   * Only checks that the file exists; a given path replaces the installed default file entirely.
   */
  protected void validateServiceWar(Operation operation, String parentElement) throws BuildException
  {
    // If specified, a valid WAR
    String serviceWar = getServiceWar();
    if (serviceWar != null) {
      if (!(new File(serviceWar).exists())) {
        // The placeholders are used out of order, so the message reads attribute name first, then
        // parent element, then file path.
        throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", parentElement, "serviceWar", serviceWar));
      }
    } else {
      // Otherwise, look for the WAR at the default location, ie
      // "Analytics/analytics-service.war"
      File installedServiceWar = getDefaultServiceWarFile();
      // A null file means the task's own class path entry could not be found, which is reported
      // the same way as a missing file.
      if (installedServiceWar == null || !installedServiceWar.exists()) {
        throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} is missing an attribute ''{2}''.", PackagingConstants.InstalledServiceWARFile, parentElement, "serviceWar"));
      }
    }
  }

  /**
   * Same rule as validateServiceWar, applied to the warFile attribute of the single console.
   */
  protected void validateConsole(Operation operation, String parentElement) throws BuildException
  {
    final String childElement = "<console>";
    com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console = getConsoles().get(0);
    String warFile = console.getWarFile();
    if (warFile != null) {
      if (!(new File(warFile).exists())) {
        throw new BuildException(MessageFormat.format("The attribute {1} inside {0}: File ''{2}'' does not exist.", parentElement, "warFile", warFile));
      }
    } else {
      File installedWarFile = getDefaultConsoleWarFile();
      if (installedWarFile == null || !installedWarFile.exists()) {
        throw new BuildException(MessageFormat.format("Could not find {0}. The element {1} inside {2} is missing an attribute ''{3}''.", PackagingConstants.InstalledConsoleWARFile, childElement, parentElement, "warFile"));
      }
    }
  }

  /**
   * A null value means the attribute was not given and passes; only a zero-length value fails, so
   * a value of one space passes.
   */
  private void validateNotEmptyAttribute(Operation operation, String parentElement, String childElement, String attributeName, String attributeValue) throws BuildException {
    if (attributeName != null && attributeValue != null) {
      if (attributeValue.isEmpty()) {
        throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because the value is empty.", attributeName, childElement, parentElement));
      }
    }
  }

  /**
   * Checks the values of the single storage type; only ElasticSearch settings are checked, and
   * every attribute is optional.
   */
  private void validateStorage(Operation operation, String parentElement) throws BuildException {

    final String childElement = "<storage>";

    // Only one storage
    com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters genericStorageTypes = getStorages().get(0);
    com.ibm.ralsalor.config.ant.appserver.types.AnalyticsStorageParameters storageType = genericStorageTypes.getActualStorages().get(0);

    // Any other storage type passes without checks.
    if (storageType instanceof ElasticSearchParameters) {
      com.ibm.ralsalor.config.ant.appserver.types.ElasticSearchParameters esParams = (com.ibm.ralsalor.config.ant.appserver.types.ElasticSearchParameters) storageType;

      // Specified attributes must not be empty
      String clusterName = esParams.getClusterName();
      validateNotEmptyAttribute(operation, parentElement, childElement, "clusterName", clusterName);
      String nodeName = esParams.getNodeName();
      validateNotEmptyAttribute(operation, parentElement, childElement, "nodeName", nodeName);
      String dataPath = esParams.getDataPath();
      validateNotEmptyAttribute(operation, parentElement, childElement, "dataPath", dataPath);

      // Transport port (if specified only)
      String transportPortString = esParams.getTransportPort();
      if (transportPortString != null) {
        validateNotEmptyAttribute(operation, parentElement, childElement, "transportPort", transportPortString);
        int transportPort = -1;
        try {
          // Integer.parseInt does not trim, so " 9600" fails as well as "abc"; both become a
          // BuildException with the raw text.
          transportPort = Integer.parseInt(transportPortString);
        } catch (NumberFormatException nfe) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because it is not a number : {3}", "transportPort", childElement, parentElement, transportPortString));
        }
        if (!ConnectivityHelper.isPortValid(transportPort)) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid, because it is not a number between 1 and 65535 : {3}", "transportPort", childElement, parentElement, transportPortString));
        }
        // Probes the port on this machine; a listener there makes the install fail, because the
        // storage node would need to bind it.
        if (ConnectivityHelper.isPortInUse(transportPort)) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2}, port is already in use : {3}", "transportPort", childElement, parentElement, transportPortString));
        }
      }

      // Shards (if specified only)
      String shards = esParams.getShards();
      if (shards != null) {
        validateNotEmptyAttribute(operation, parentElement, childElement, "shards", shards);
        int shardsNumber = -1;
        try {
          shardsNumber = Integer.parseInt(shards);
        } catch (NumberFormatException nfe) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because it is not a number : {3}", "shards", childElement, parentElement, shards));
        }
        // Zero or negative shard counts fail; "1" is the smallest accepted value.
        if (shardsNumber <= 0) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because it is not strictly positive : {3}", "shards", childElement, parentElement, shardsNumber));
        }
      }

      // Replicas (if specified only)
      String replicasPerShard = esParams.getReplicasPerShard();
      if (replicasPerShard != null) {
        validateNotEmptyAttribute(operation, parentElement, childElement, "replicasPerShard", replicasPerShard);
        int replicasNumber = -1;
        try {
          replicasNumber = Integer.parseInt(replicasPerShard);
        } catch (NumberFormatException nfe) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because it is not a number : {3}", "replicasPerShard", childElement, parentElement, replicasPerShard));
        }
        // Zero replicas per shard is accepted, and only negative counts fail.
        if (replicasNumber < 0) {
          throw new BuildException(MessageFormat.format("Attribute ''{0}'' of element {1} inside {2} is invalid because it is not greater or equal to zero : {3}", "replicasPerShard", childElement, parentElement, replicasNumber));
        }
      }
    }

  }

  /**
   * @param appServer
   * @param transportPort
   * @return a comma separated list of host:port entries for the nodes of the ElasticSearch cluster to
   *          designate as master nodes, or null when not deploying through a WAS deployment manager.<br>
   *          The hosts are sorted alphabetically; servers on the same host get consecutive ports.
   */
  private String computeMastersList(AppServerParams appServer, String transportPort) {

    // Stays null for anything other than a WAS deployment manager or for an unknown scope, and
    // then no masters property is written.
    String mastersList = null;
    if (appServer.isWasDeploymentManager()) {

      // All servers of the cell, except those of the deployment manager node
      if (appServer.was_scope.equals("nd-cell")) {
        // For cell scope, the endpoint of every server on every node except the deployment
        // manager's own node is gathered.
        List<Endpoint> serverEndpoints = new ArrayList<Endpoint>();
        String dmgrProfile = appServer.was_profile;
        String[] nodes = WASUtil.getConfiguredNodes(appServer.was_installDir, dmgrProfile, appServer.was_cell);
        if (nodes != null) {
          // The deployment manager node is taken as the default node of the deployment manager
          // profile and is skipped below.
          String dmgrNode = WASUtil.getDefaultNode(appServer.was_installDir, dmgrProfile);
          for (String node : nodes) {
            if (!(node.equals(dmgrNode))) {
              String[] servers = WASUtil.getConfiguredServers(appServer.was_installDir, dmgrProfile, appServer.was_cell, node);
              if (servers != null) {
                for (String server : servers) {
                  Endpoint serverEndpoint = WASUtil.getEndpoint(appServer.was_installDir, dmgrProfile, appServer.was_cell, node, server);
                  if (serverEndpoint != null) {
                    serverEndpoints.add(serverEndpoint);
                  }
                }
              }
            }
          }
        }
        mastersList = formatMastersList(serverEndpoints, transportPort);
      } else if (appServer.was_scope.equals("nd-node")) {
        List<Endpoint> serverEndpoints = new ArrayList<Endpoint>();
        String dmgrProfile = appServer.was_profile;
        // For node scope, only the servers of the configured node are gathered; a null server
        // array is treated as empty.
        String[] servers = WASUtil.getConfiguredServers(appServer.was_installDir, dmgrProfile, appServer.was_cell, appServer.was_nd_node);
        if (servers != null) {
          for (String server : servers) {
            Endpoint serverEndpoint = WASUtil.getEndpoint(appServer.was_installDir, dmgrProfile, appServer.was_cell, appServer.was_nd_node, server);
            if (serverEndpoint != null) {
              serverEndpoints.add(serverEndpoint);
            }
          }
        }
        mastersList = formatMastersList(serverEndpoints, transportPort);
      } else if (appServer.was_scope.equals("nd-cluster")) {

        // For cluster scope, the configured clusters are scanned for the one whose name equals
        // was_nd_cluster, and each member's endpoint is gathered from its node and server names.
        WASUtil.ClusterMember[] clusterMembers = null;
        List<Endpoint> memberEndpoints = new ArrayList<Endpoint>();
        String dmgrProfile = appServer.was_profile;
        String[] clusters = WASUtil.getConfiguredClusters(appServer.was_installDir, dmgrProfile, appServer.was_cell);
        if (clusters != null) {
          for (String cluster : clusters) {
            if (cluster.equals(appServer.was_nd_cluster)) {
              clusterMembers = WASUtil.getConfiguredClusterMembers(appServer.was_installDir, dmgrProfile, appServer.was_cell, cluster);
              if (clusterMembers != null) {
                for (WASUtil.ClusterMember member : clusterMembers) {
                  Endpoint memberEndPoint = WASUtil.getEndpoint(appServer.was_installDir, dmgrProfile, appServer.was_cell, member.nodeName, member.serverName);
                  if (memberEndPoint != null) {
                    memberEndpoints.add(memberEndPoint);
                  }
                }
              }
            }
          }
        }
        mastersList = formatMastersList(memberEndpoints, transportPort);
      } else {
        // Other scopes produce no masters list.
        mastersList = null;
      }

    } else {
      // Not a deployment manager: no masters list
      mastersList = null;
    }

    return mastersList;
  }

  /**
   * Builds "host:port" entries from the sorted host names; each additional server on the same host
   * gets the next port, for example hosts [b, a, a] with "9600" give "a:9600,a:9601,b:9600".
   */
  private String formatMastersList(List<Endpoint> endpoints, String transportPort) {
    ArrayList<String> hostnames = new ArrayList<String>();
    for (Endpoint endpoint : endpoints) {
      hostnames.add(endpoint.getHost());
    }
    Collections.sort(hostnames);
    // transportPort is either a validated user value or ElasticSearch_DefaultTransportPort, so it
    // parses.
    int port = Integer.parseInt(transportPort);
    StringBuffer listBuffer = new StringBuffer();
    for (int i = 0; i < hostnames.size(); i++) {
      String currentHost = hostnames.get(i);
      if (currentHost != null) {
        // Comparing with the previous entry only groups servers of one host because the list was
        // sorted first.
        if (i > 0 && (currentHost.equals(hostnames.get(i - 1)))) {
          port++;
        } else {
          // A new host starts again at the base port.
          port = Integer.parseInt(transportPort);
        }
        listBuffer.append(currentHost).append(":").append(port);
        // A comma separates entries, with none after the last one.
        if (i < hostnames.size() - 1) {
          listBuffer.append(',');
        }
      }
    }
    return listBuffer.toString();
  }

  /**
   * No data source kinds are required, so the parent's data source handling has nothing to
   * configure.
   */
  @Override
  protected String[] getRequiredDataSourceKinds() {
    return new String[0];
  }

  /**
   * No data sources means no test tables.
   */
  @Override
  protected String getTestTable(String kind) throws AssertionError {
    return null;
  }

  /**
   * No data sources means no JNDI names to look up.
   */
  @Override
  protected String getJNDIName(String kind) {
    return null;
  }

  /**
   * Nothing to check, since nested database elements are already rejected by
   * syntaxCheckDataSourceKind.
   */
  @Override
  protected void syntaxCheckDatabasePassword(char[] password, DataSourceParameters parameters, String parentElement, String childElement, String platformName)
      throws BuildException
  {
  }

  @Override
  protected void buildAndProcessItems(Operation operation, String parentElement, File tmpdir) throws IOException
  {
    // Parse the "applicationServer" element, which contains all the details about the application server.
    AppServerParams appserver = new AppServerParams(getApplicationServers(), parentElement, tmpdir);

    // Calculate unique identifiers for the elements that are going to be configured in the application server
    String installationId = makeInstallationId(appserver, getActualServiceContextRoot(), null);

    // Liberty features; no TAI configuration.
    LibertyFeatureItem featureItem = appserver.isWasLiberty() ? makeLibertyFeatureItem(appserver, operation) : null;
    // No trust association interceptor is configured for these applications.
    TAIItem taiItem = null;

    // Create configuration elements for the Web applications.

    WebApplicationItem serviceApp = makeAnalyticsServiceAppItem(parentElement, tmpdir, appserver, operation);
    // The service item is built before the console item; each writes its own Jython files in
    // tmpdir under distinct names, and each gets its own security role item with the same user
    // mapping.
    WebApplicationItem consoleApp = makeAnalyticsConsoleAppItem(parentElement, tmpdir, appserver, operation);
    // The order is service first, then console.
    WebApplicationItem[] webapps = new WebApplicationItem[] { serviceApp, consoleApp };

    // An empty array when the console has no shortcuts directory.
    ShortcutItem[] shortcuts = makeShortcutItems();

    // Configure the application server.
    processItems(operation, appserver, findAppServerEndpoint(appserver), installationId, null, userItem, new JVMPropertyItem[0], null, featureItem, taiItem, webapps, null, shortcuts, tmpdir);
  }

  @Override
  protected void deployInWAS(AppServerParams appserver,
                             String installation_id,
                             TAIItem taiItem,
                             UserItem userItem,
                             WebApplicationItem[] webapps,
                             File tmpdir) {
    // On WebSphere full profile, raise the wsadmin timeout before deploying.
    if (appserver.isWasFullProfile()) {
      // On a WAS full profile the wsadmin timeout is changed to 900 before deploying.
      try {
        WASActionUtil.wsadminChangeTimeOut(900, appserver, tmpdir);
      } catch (Exception e) {
        // Failing to change the timeout only prints a warning; deployment still goes ahead through
        // the parent method.
        System.out.println("*** Warning: ***");
        System.out.println("The current timeout value for wsadmin command was not detected.");
        System.out.println("You might need to manually increase the value of property com.ibm.SOAP.requestTimeout \n" + //
            "in SOAP connector properties file at location <WAS_profile_root>/properties/soap.client.props file.");
        System.out.println("*************");
      }
    }
    // The actual deployment is left to the parent task, with the same arguments.
    super.deployInWAS(appserver,
                      installation_id,
                      taiItem,
                      userItem,
                      webapps,
                      tmpdir);
  }

  @Override
  protected String getApplicationsGroup() {
    // Group name under which the applications of this task are handled.
    return "IMF-Analytics";
  }

  @Override
  protected String getMainWARFileDescription() {
    // Describes the service WAR, which is the main WAR of this task.
    return "MobileFirst Operational Analytics Services WAR file";
  }

  private String getActualServiceContextRoot() {
    // The syntax check rejects a given context root, so after it passes this returns the default
    // service root.
    String result = getContextRoot();
    if (result == null) {
      result = PackagingConstants.DefaultServiceContextRoot;
    }
    return result;
  }

  private String getActualConsoleContextRoot(com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console) {
    // Same rule for the console, whose context root is also rejected by syntaxCheckConsole.
    String result = console.getContextRoot();
    if (result == null) {
      result = PackagingConstants.DefaultConsoleContextRoot;
    }
    return result;
  }

  protected LibertyFeatureItem makeLibertyFeatureItem(AppServerParams appserver, Operation operation) {
    Vector<String> libertyFeatures = new Vector<String>();
    String libertyVersion = WASLibertyUtil.getWASLibertyVersion(appserver.was_installDir);
    // In the regular expression each dot matches any character, and the last part matches a single
    // digit only.
    if (libertyVersion != null && //
        !libertyVersion.matches("8.5.0.[0-9]")) {

      // Liberty 8.5.5.0 or greater
      if (libertyVersion != null && WASLibertyUtil.isVersionGreaterThanOrEqual(libertyVersion, "8.5.5.0")) {
        libertyFeatures.add("jsp-2.2");
        libertyFeatures.add("jndi-1.0");
        libertyFeatures.add("appSecurity-2.0");
      } else {
        System.out.println(MessageFormat.format("Warning:  unknown Liberty version: {0} - Considering it supports the features of version 8.5.5.", //
            libertyVersion != null ? libertyVersion : "unknown"));
        libertyFeatures.add("jsp-2.2");
        libertyFeatures.add("jndi-1.0");
        libertyFeatures.add("appSecurity-2.0");
      }
    } else {
      // Liberty 8.5.0.x, or version not detected
      libertyFeatures.add("jsp-2.2");
      libertyFeatures.add("jndi-1.0");
      libertyFeatures.add("servlet-3.0");
      libertyFeatures.add("appSecurity-1.0");
    }
    return new LibertyFeatureItem(libertyFeatures, operation, appserver);
  }

  // Creates the shortcut items for Analytics Console.
  private ShortcutItem[] makeShortcutItems() {
    // Returns an empty array when no shortcuts directory is set, or when it is set to an empty
    // value.
    Vector<ShortcutItem> result = new Vector<ShortcutItem>();
    String consoleShortcutDir = getConsoles().get(0).getShortcutsDir();
    if (consoleShortcutDir != null && !"".equals(consoleShortcutDir)) {
      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console = getConsoles().get(0);
      // The shortcut points at the console context root plus "/console", for example
      // "/analytics/console" with the default root.
      result.add(new ShortcutItem(getActualConsoleContextRoot(console) + PackagingConstants.ConsoleURLPath, new File(consoleShortcutDir), "analytics-console", true));
    }
    return result.toArray(new ShortcutItem[0]);
  }

  /**
   * Declares the four roles and maps each deduplicated user to its role; a user listed under two
   * roles is mapped to both.
   */
  private SecurityRoleItem makeSecurityRoleItem() {
    SecurityRoleItem roles = new SecurityRoleItem(new String[] {
        PackagingConstants.RalsalorAdminRole,
        PackagingConstants.RalsalorDeployerRole,
        PackagingConstants.RalsalorMonitorRole,
        PackagingConstants.RalsalorOperatorRole
    });
    for (com.ibm.ralsalor.config.ant.appserver.types.UserParameter user : getUsers()) {
      roles.addUserToRole(user.getName(), user.getRole());
    }
    return roles;
  }

  /**
   * Builds the console application item with its WAR file, JNDI defaults, user properties and
   * roles, and writes Jython files for a WAS full profile.
   */
  private WebApplicationItem makeAnalyticsConsoleAppItem(String parentElement, File tmpdir, AppServerParams appserver, Operation operation) throws IOException
  {
    com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters consoleParameters = getConsoles().get(0);

    File warFile = getActualConsoleWarFile(consoleParameters);
    final String jndiPrefixOverride = "analytics";
    Vector<JNDIPropertyItem> defaultprops = new Vector<JNDIPropertyItem>();
    // Default properties are only built on INSTALL, so other operations pass an empty defaults
    // array.
    if (operation == Operation.INSTALL) {

      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters genericStorageTypes = getStorages().get(0);
      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsStorageParameters storageType = genericStorageTypes.getActualStorages().get(0);

      if (storageType instanceof ElasticSearchParameters) {
        final String actualServiceContextRoot = getActualServiceContextRoot();

        // The proxy URL is only set when the service context root differs from the default.
        if (!PackagingConstants.DefaultServiceContextRoot.equals(actualServiceContextRoot)) {
          defaultprops.add(new JNDIPropertyItem(JNDI_ServiceProxyURL, "java.lang.String", "*://*:*" + actualServiceContextRoot));
        }
      }
    }
    JNDIPropertyItem[] jndiPropertiesDefaults = defaultprops.toArray(new JNDIPropertyItem[0]);
    // The defaults file path is always passed to the item, but the file is only written for a WAS
    // full profile.
    File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "analytics-console-jndi-defaults.py");
    if (appserver.isWasFullProfile()) {
      // The prefix here is a non-empty constant, so the property names written to the defaults
      // file carry the "analytics" prefix.
      if (jndiPrefixOverride == null || "".equals(jndiPrefixOverride)) {
        writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, parentElement);
      } else {
        // prepend the JNDI prefix to the property names
        writeJNDIPropertiesForJython(prependPrefixToJNDIProps(jndiPropertiesDefaults, jndiPrefixOverride), jndiPropertiesDefaultsJythonFile, parentElement);
      }
    }
    LibraryItem library = null;

    // The console's own nested properties become JNDI properties and are written unprefixed to a
    // separate Jython file.
    JNDIPropertyItem[] jndiProperties = collectJNDIProperties(consoleParameters.getProperties());
    File jndiPropertiesJythonFile = new File(tmpdir, "analytics-console-jndi.py");
    if (appserver.isWasFullProfile()) {
      writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, parentElement);
    }
    // The console is loaded parent-first, while the service item below uses parent-last class
    // loading.
    return new WebApplicationItem(warFile,
        warFile.getName(),
        getActualConsoleContextRoot(consoleParameters),
        PackagingConstants.ConsoleAppName,
        PackagingConstants.ConsoleAppDescription,
        new String[0],
        1,
        jndiPropertiesDefaults,
        jndiPropertiesDefaultsJythonFile,
        jndiProperties,
        jndiPropertiesJythonFile,
        jndiPrefixOverride,
        library,
        new DataSourceItem[0],
        makeSecurityRoleItem(),
        WebApplicationItem.ClassLoaderMode.PARENT_FIRST);
  }

  /**
   * Builds the service application item; on INSTALL the ElasticSearch settings become JNDI default
   * properties, including a masters list.
   */
  private WebApplicationItem makeAnalyticsServiceAppItem(String parentElement, File tmpdir, AppServerParams appserver, Operation operation) throws IOException
  {
    File serviceWar = getActualServiceWarFile();

    final String jndiPrefixOverride = "analytics";
    Vector<JNDIPropertyItem> defaultprops = new Vector<JNDIPropertyItem>();
    // Only INSTALL builds storage defaults; an UPDATE keeps whatever the server already has.
    if (operation == Operation.INSTALL) {
      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsAllStorageParameters genericStorageTypes = getStorages().get(0);
      com.ibm.ralsalor.config.ant.appserver.types.AnalyticsStorageParameters storageType = genericStorageTypes.getActualStorages().get(0);
      if (storageType instanceof ElasticSearchParameters) {
        com.ibm.ralsalor.config.ant.appserver.types.ElasticSearchParameters elasticSearchStorage = (com.ibm.ralsalor.config.ant.appserver.types.ElasticSearchParameters) storageType;

        // Each storage attribute becomes a property only when given, so missing ones are left to
        // the application.
        String clusterName = elasticSearchStorage.getClusterName();
        if (clusterName != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_ClusterName, "java.lang.String", clusterName));
        }
        String nodeName = elasticSearchStorage.getNodeName();
        if (nodeName != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_NodeName, "java.lang.String", nodeName));
        }
        String dataPath = elasticSearchStorage.getDataPath();
        if (dataPath != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_DataPath, "java.lang.String", dataPath));
        } else {

          // Without a data path, a WAS full profile gets a path built from WAS variables and
          // Tomcat gets an absolute path; each check is made on its own, and any other server gets
          // no data path property.
          if (appserver.isWasFullProfile()) {
            String defaultWASDataPath = "${USER_INSTALL_ROOT}/MFPAnalyticsDir/${WAS_SERVER_NAME}/AnalyticsData";
            log("Setting Analytics directory to: " + defaultWASDataPath);
            defaultprops.add(new JNDIPropertyItem(JNDI_DataPath, "java.lang.String", defaultWASDataPath));
          }

          if (appserver.isTomcat()) {
            // For example a Tomcat install directory "/opt/tc" gives "/opt/tc/MFPAnalyticsData".
            String defaultTomcatDataPath = new File(appserver.tomcat_installDir, "MFPAnalyticsData").getAbsolutePath();
            log("Setting Analytics directory to: " + defaultTomcatDataPath);
            defaultprops.add(new JNDIPropertyItem(JNDI_DataPath, "java.lang.String", defaultTomcatDataPath));
          }
        }
        String shards = elasticSearchStorage.getShards();
        if (shards != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_Shards, "java.lang.String", shards));
        }
        String replicasPerShard = elasticSearchStorage.getReplicasPerShard();
        if (replicasPerShard != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_ReplicasPerShard, "java.lang.String", replicasPerShard));
        }
        String transportPort = elasticSearchStorage.getTransportPort();
        if (transportPort != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_TransportPort, "java.lang.String", transportPort));
        }

        // Use the given list of masters, or compute it when none is given
        String mastersList = elasticSearchStorage.getMastersList();
        // The default port is used only for computing the masters list and is not written as a
        // property.
        String actualTransportPort = transportPort != null ? transportPort : ElasticSearch_DefaultTransportPort;
        // A given masters list is used as is; only when it is absent is one computed from the
        // deployment manager configuration.
        String actualMastersList = mastersList != null ? mastersList : computeMastersList(appserver, actualTransportPort);

        // The computed list is null outside a deployment manager or for an unknown scope, and then
        // no masters property is added.
        if (actualMastersList != null) {
          defaultprops.add(new JNDIPropertyItem(JNDI_MastersList, "java.lang.String", actualMastersList));
        }
        // The list is printed whenever it was given or computed for a deployment manager.
        if (mastersList != null || appserver.isWasDeploymentManager()) {
          System.out.println("Master node(s) defined for the ElasticSearch cluster : " + actualMastersList);
        }

        // The computed list reflects the servers configured at install time, so later changes to
        // the cell or cluster are not picked up.
        if (appserver.isWasDeploymentManager()) {
          System.out.println("*** Warning: ***");
          System.out.println("If a server is added or removed from the WAS ND cluster at a later point in time, you will have to\n"
              + "manually update the list of master nodes that your MobileFirst Operational Analytics cluster\n" //
              + "is composed of.\n" //
              + "See the product documentation to update this list: "
              + "http://docs.example/analytics/t_setting_up_production_cluster.html");
          System.out.println("*************");
        }
      }
    }

    // Same file handling as for the console: the prefixed defaults file is written only for a WAS
    // full profile.
    JNDIPropertyItem[] jndiPropertiesDefaults = defaultprops.toArray(new JNDIPropertyItem[0]);
    File jndiPropertiesDefaultsJythonFile = new File(tmpdir, "analytics-service-jndi-defaults.py");
    if (appserver.isWasFullProfile()) {
      if (jndiPrefixOverride == null || "".equals(jndiPrefixOverride)) {
        writeJNDIPropertiesForJython(jndiPropertiesDefaults, jndiPropertiesDefaultsJythonFile, parentElement);
      } else {
        // prepend the JNDI prefix to the property names
        writeJNDIPropertiesForJython(prependPrefixToJNDIProps(jndiPropertiesDefaults, jndiPrefixOverride), jndiPropertiesDefaultsJythonFile, parentElement);
      }
    }
    LibraryItem library = null;

    // The task's own nested properties, not the console's, become the service's JNDI properties.
    JNDIPropertyItem[] jndiProperties = collectJNDIProperties(getProperties());
    File jndiPropertiesJythonFile = new File(tmpdir, "analytics-service-jndi.py");
    if (appserver.isWasFullProfile()) {
      writeJNDIPropertiesForJython(jndiProperties, jndiPropertiesJythonFile, parentElement);
    }
    // The service is loaded parent-last, unlike the console.
    return new WebApplicationItem(serviceWar,
        serviceWar.getName(),
        getActualServiceContextRoot(),
        PackagingConstants.ServiceAppName,
        PackagingConstants.ServiceAppDescription,
        new String[0],
        1,
        jndiPropertiesDefaults,
        jndiPropertiesDefaultsJythonFile,
        jndiProperties,
        jndiPropertiesJythonFile,
        jndiPrefixOverride,
        library,
        new DataSourceItem[0],
        makeSecurityRoleItem(),
        WebApplicationItem.ClassLoaderMode.PARENT_LAST);
  }

  /**
   * A given warFile path wins; otherwise the installed default is used, which may be null, though
   * validateConsole rejects that case first.
   */
  private File getActualConsoleWarFile(com.ibm.ralsalor.config.ant.appserver.types.AnalyticsConsoleParameters console) {
    String consoleWar = console.getWarFile();
    if (consoleWar == null) {
      return getDefaultConsoleWarFile();
    } else {
      return new File(consoleWar);
    }
  }

  /**
   * Same choice for the service WAR, with validateServiceWar rejecting a missing default.
   */
  private File getActualServiceWarFile() {
    String serviceWar = getServiceWar();
    if (serviceWar != null) {
      return new File(serviceWar);
    } else {
      return getDefaultServiceWarFile();
    }
  }

  /**
   * @return the "analytics-ui.war" file in the "Analytics" directory two levels above this task's class path entry.<br>
   *         Returns null if the task's own class path could not be obtained.
   */
  private static File getDefaultConsoleWarFile() {
    // For a class path entry "/a/b/lib/x.jar", two parent steps give "/a/b", so the result is
    // "/a/b/Analytics/analytics-ui.war".
    String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AnalyticsAppServerTask.class);
    if (thisClassPathEntry == null) {
      return null;
    } else {
      return new File(new File(new File(thisClassPathEntry).getParentFile().getParentFile(), "Analytics"), PackagingConstants.InstalledConsoleWARFile);
    }
  }

  /**
   * @return the "analytics-service.war" file in the "Analytics" directory two levels above this task's class path entry.<br>
   *         Returns null if the task's own class path could not be obtained.
   */
  private static File getDefaultServiceWarFile() {
    // For a class path entry "/a/b/lib/x.jar", the result is
    // "/a/b/Analytics/analytics-service.war".
    String thisClassPathEntry = OSEnvUtil.getClassPathEntry(AnalyticsAppServerTask.class);
    if (thisClassPathEntry == null) {
      return null;
    } else {
      return new File(new File(new File(thisClassPathEntry).getParentFile().getParentFile(), "Analytics"), PackagingConstants.InstalledServiceWARFile);
    }
  }

  /**
   * Only prints an info block; installing without users is allowed.
   */
  private void warnNoAnalyticsUers() {

    System.out.println("*** INFO: ***");
    System.out.println(
        "No user has been specified. You need to define users to acess the IBM MobileFirst Operational Analytics Console and eventually the Administration features before starting IBM MobileFirst Operational Analytics.");
    System.out.println("*************");
  }

  // Nothing to check for this task
  @Override
  protected void syntaxCheckJARFileNamesForLiberty(String parentElement, String childElement, String platformName) {
  }

  @Override
  protected void warnInInstall(AppServerParams appserver, WebApplicationItem[] webapps, TAIItem taiItem) {
    // The parent task's warnings are printed first, then the note on the ports used between
    // cluster nodes.
    super.warnInInstall(appserver, webapps, taiItem);
    System.out.println("*** INFO: ***");
    System.out.println("The IBM MobileFirst Operational Analytics uses ports for communication between nodes in a cluster.\n" //
        + "See the product documentation for securing those ports: " //
        + "http://docs.example/analytics/c_op_analytics_security_ports.html");
    System.out.println("*************");
  }
}
