/*
 * Finds MBeans across the members of a collective and gives out a remote JMX connection for each
 * member. Cluster names, member tuples and server status come from the collective controller
 * MBeans on the local platform server. Each member is queried through its own REST connection by
 * NodeConnectionCallable tasks, which run on a single-thread executor. Connections are cached in
 * connectors by member tuple, and serverids maps each MBean's serverid key to its member, so
 * getMBeanServerConnection can find the connection later. getClusters must run before
 * getClusterMembers or isMemberStarted, because it sets mbsc, which they use.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.util.JNDIUtils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/** The connection wrapper for MBeans in a Liberty Collective */
public class LibertyCollectiveRuntimeMBeanHandler extends RuntimeMBeanHandler {

  /**
   * A logger object.
   */
  protected static Logger logger = Logger.getLogger(LibertyCollectiveRuntimeMBeanHandler.class.getName());
  /**
   * Class name passed as the source class to the entering, exiting and throwing log calls.
   */
  protected static String sClassName = LibertyCollectiveRuntimeMBeanHandler.class.getName();

  /**
   * Cached remote connections keyed by member tuple "host,userDir,serverName"; entries are added
   * after a successful query and dropped on failure or when the member leaves the collective.
   */
  protected Hashtable<String, MBeanServerConnection> connectors;

  /**
   * Maps each runtime qualifier to the cluster it was found in. It is replaced with a fresh table
   * on every getAvailableProjects call, and the public getRegisteredMBean reads it to choose which
   * members to search.
   */
  protected Hashtable<String, String> runtimeCluster;
  /**
   * Maps an MBean's serverid key property to the member tuple it was found on. It is created
   * lazily by associateServeridMember and is never cleared in this class, so a serverid stays
   * bound to its first member.
   */
  protected Hashtable<String, String> serverids;
  /**
   * Platform MBean server of the local process, assigned by getClusters. getClusterMembers and
   * isMemberStarted invoke through it, so they rely on getClusters having run first.
   */
  protected MBeanServerConnection mbsc;
  /**
   * Links each remote connection to the connector that opened it, because only the connector can
   * be closed. createMBeanConnection fills it and closeConnection removes entries one at a time.
   */
  private final Hashtable<MBeanServerConnection, JMXConnector> jmxConnectors = new Hashtable<MBeanServerConnection, JMXConnector>();

  /* (non-Javadoc)
   * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#close()
   */
  @Override
  public synchronized void close() throws IOException {
    // connectors stays null until the first search, so closing before any search does nothing.
    // Each close goes through closeConnection, which finds the owning connector in jmxConnectors.
    if (connectors != null) {
      for (MBeanServerConnection mbeanConnection : connectors.values()) {
        closeConnection(mbeanConnection);
      }
      connectors.clear();
    }
  }
  
  /**
   * Passes a null host name to the superclass constructor.
   */
  public LibertyCollectiveRuntimeMBeanHandler() {
    this(null);
  }

  public LibertyCollectiveRuntimeMBeanHandler(String hostName) {
    super(hostName);
  }

  /**
   * Queries one member for names matching mMbeanName. When mNewMember is true it opens and routes
   * a fresh connection; otherwise it reuses the connection cached in connectors. It writes to
   * connectors and serverids from the executor thread.
   */
  protected class NodeConnectionCallable implements Callable<MBeansList> {
    private ObjectName mMbeanName;
    private String mMember;
    private boolean mNewMember;
   
    NodeConnectionCallable(ObjectName pMBeanName, boolean pNewMember, String pMember){
      mMbeanName = pMBeanName;
      mMember = pMember;
      mNewMember = pNewMember;
    }
    
    /**
     * Wraps callImpl only to add entry, exit and throwing logs; checked exceptions pass through
     * without a throwing record here.
     */
    @Override
    public MBeansList call() throws Exception {
      final String sourceClass = sClassName + ".NodeConnectionCallable";
      final String sourceMethod = "call";
      logger.entering(sourceClass, sourceMethod);
      try {
        MBeansList result = callImpl();
        logger.exiting(sourceClass, sourceMethod, result);
        return result;
      } catch (RuntimeException e) {
        logger.throwing(sourceClass, sourceMethod, e);
        throw e;
      }
    }
    
    private MBeansList callImpl() throws Exception {
      final String sourceClass = sClassName + ".NodeConnectionCallable";
      final String sourceMethod = "callImpl";
      
      // Returned empty when routing fails; otherwise it receives either the queried names or a
      // failing-server entry.
      MBeansList result = new MBeansList();
      MBeanServerConnection mbeanConnection = null;
      String member = null;
      try {
        if (mNewMember) {
          logger.logp(Level.FINE, sourceClass, sourceMethod, "Connecting and routing to new member " + mMember);
          member = mMember;
          mbeanConnection = createMBeanConnection();
          // If the route cannot be assigned, the new connection is closed and the task returns
          // before caching it or linking any serverid.
          if(!routeToMember(member, mbeanConnection)) {
            logger.finest("Impossible to route the JMX connection to member " + member);
            closeConnection(mbeanConnection);
            return result;
          }
        }else {
          logger.logp(Level.FINE, sourceClass, sourceMethod, "Reusing the connection for the member " + mMember);
          // Reuse path: searchRegisteredMBeans found this connection in connectors just before it
          // submitted the task.
          mbeanConnection = connectors.get(mMember);
          member = mMember;
        }
        // Status is checked through the local mbsc, not the member's connection. A member that is
        // not STARTED yields no names but is not marked as failing.
        if (isMemberStarted(member)){
          result.setObjectNames(mbeanConnection.queryNames(mMbeanName, null));
        }else {
          logger.logp(Level.FINE, sourceClass, sourceMethod, "Member " + member + " is not started");
        }
        // A new connection is cached only after the status check and query finish without error,
        // so a failure leaves no entry behind. It is cached even when the member was not started.
        if (mNewMember) {
          connectors.put(mMember,mbeanConnection);
        }
      }
      catch(Exception e) {
        // Any failure, including one on a reused connection, evicts and closes the member's cached
        // connection, so the next search reconnects with mNewMember true. The member is then
        // recorded as failing in the result.
        if (connectors != null && connectors.containsKey(member)) {
          connectors.remove(member);
        }  
        closeConnection(mbeanConnection);
        result.addFailingServer(member);
        logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception " + e.getLocalizedMessage() + " [member = " + member + "]");
      }
      // Runs after success and after a caught failure. It throws if a returned serverid is already
      // bound to another member, and that exception reaches this task's Future.
      associateServeridMember(result, member);
      return result;
    }
  }
    
  /**
   * Returns null: connections here are per member and are looked up by the ObjectName overload.
   */
  @Override
  protected MBeanServerConnection getMBeanServerConnection() throws Exception {
    return null;
  }
  
  @Override
  public MBeanServerConnection getMBeanServerConnection(ObjectName mbean) throws Exception {
    final String sourceMethod = "getMBeanServerConnection";
    logger.entering(sClassName, sourceMethod, mbean);
    try {
      MBeanServerConnection mbsc = null;
      
      /*
       * Get the server id
       */
      String serverid = mbean.getKeyProperty("serverid");
      
      // Lookup goes from the serverid key to the member tuple through serverids, then to the
      // connection through connectors. Both tables are filled by an earlier search. Example:
      // serverid s1 bound to "h1,/u,srvA" returns connectors.get("h1,/u,srvA").
      String member = serverids.get(serverid);
      
      if (null == member){
        throw new Exception("Impossible to get the collective member of the serverid " + serverid);
      }
      
      mbsc = connectors.get(member);

      // A member dropped after a failure, or after leaving the collective, keeps its serverid
      // entry, so this check is what reports the missing connection.
      if (null == mbsc){
        throw new Exception("Impossible to get the connection for the collective memeber " + member);
      }
      
      logger.exiting(sClassName, sourceMethod, mbsc);
      return mbsc;
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }

  @Override
  public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
    final String sourceMethod = "getAvailableProjects";

    logger.entering(sClassName, sourceMethod);

    try {
      Set<String> results = new HashSet<String>();

      // Rebuilt on every call; a qualifier found in two clusters keeps the cluster visited last.
      runtimeCluster = new Hashtable<String, String>();
      
      Collection<String> clusters = getClusters();
      for (String cluster: clusters){
        Collection<String> members = getClusterMembers(cluster);
        for(String member: members) {
          // Only the first started member of each cluster is queried; break then moves on to the
          // next cluster, so runtimes found on that member are recorded for the whole cluster.
          boolean started = isMemberStarted(member);
          if (started){
            // Qualifier "*" matches every runtime of the given package and type on that member.
            MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type, member);
            Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
            while (iter.hasNext()) {
              // Each found name's qualifier key becomes both a project name in results and a key
              // in runtimeCluster.
              String runtime = iter.next().getKeyProperty("qualifier");
              results.add(runtime);
              logger.log(Level.FINEST, "Runtime " + runtime + " deployed in cluster " + cluster);
              runtimeCluster.put(runtime, cluster);
            }
            break;
          }
        }
      }

      logger.exiting(sClassName, sourceMethod, results);
      return results;
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }

  @Override
  public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
    final String sourceMethod = "getRegisteredMBean";

    logger.entering(sClassName, sourceMethod);

    try {
      // Builds a pattern with the concrete qualifier and serverid=*, so one runtime is matched on
      // every member that hosts it.
      ObjectName objName = getMBeanQuery(packageName, type, qualifier);
      // Discovers clusters on first use only. Later calls use the runtimeCluster from the last
      // discovery, so a runtime deployed afterwards is not found until getAvailableProjects runs
      // again.
      if (null == runtimeCluster){
        getAvailableProjects(packageName, type);
      }
      // Searches every member of the runtime's cluster, started or not; members that are not
      // started return no names from the callable.
      Collection<String> members = getClusterMembers(runtimeCluster.get(qualifier));
      MBeansList result = searchRegisteredMBeans(members.toArray(new String[0]), objName);
      logger.exiting(sClassName, sourceMethod, result);
      return result;
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }
  
  /**
   * Single-member variant used during discovery. It wraps the member in a one-element array so the
   * same search, caching and cleanup apply.
   */
  private MBeansList getRegisteredMBean(String qualifier, String packageName,
      String type, String member) throws Exception {
    final String sourceMethod = "getRegisteredMBean";

    logger.entering(sClassName, sourceMethod, member);

    try {
      ObjectName objName = getMBeanQuery(packageName, type, qualifier);
      String[] members = new String[1];
      members[0]=member;
      MBeansList result = searchRegisteredMBeans(members, objName);
      logger.exiting(sClassName, sourceMethod, result);
      return result;
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }

  @Override
  public String[] getMBeanEnvDetail(ObjectName mbean){
    final String sourceMethod = "getMBeanEnvDetail";

    logger.entering(sClassName, sourceMethod, mbean);
  
    try {
      // Element 0 is a fixed environment label; element 1 is the MBean's serverid key, or null
      // when the name has no such key.
      String[] env = new String[2];
      
      env[0] = "Liberty Collective";
      env[1] = mbean.getKeyProperty("serverid");
      
      logger.exiting(sClassName, sourceMethod, Arrays.asList(env));
      
      return env;
    } catch (RuntimeException e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }
  
  private ObjectName getMBeanQuery(String packageName, String type, String name) throws MalformedObjectNameException {
    final String sourceMethod = "getMBeanQuery";

    logger.entering(sClassName, sourceMethod);
    
    try {
      // Example: package "pkg", type "Rt" and name "*" give "pkg:type=Rt,qualifier=*,serverid=*".
      // A null name gives "pkg:type=Rt", with no qualifier or serverid keys.
      StringBuilder objName = new StringBuilder(packageName)
        .append(":type=").append(type);
  
      if (name != null) {
        objName.append(",qualifier=").append(name);
        objName.append(",serverid=*");
      }
      String result = objName.toString();
      logger.exiting(sClassName, sourceMethod, result);
  
      return new ObjectName(result);
    } catch (RuntimeException e){
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } catch (MalformedObjectNameException e){
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }
  
  /**
   * Synchronized, so a search and close on the same handler do not overlap. The submitted
   * callables finish before it returns, because it waits on every Future.
   */
  private synchronized MBeansList searchRegisteredMBeans(String[] members, ObjectName objName) throws Exception{
    final String sourceMethod = "searchRegisteredMBeans";

    logger.entering(sClassName, sourceMethod);
    try {
      MBeansList result = new MBeansList();

      if (null == connectors){
        connectors = new Hashtable<String, MBeanServerConnection>();
      }
      
      List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
      // A single-thread executor runs the member tasks one at a time, in submission order. A new
      // executor is created for each search and shut down after all results are read.
      ExecutorService exec = Executors.newSingleThreadExecutor();
      
      // The two branches differ only in the new-member flag, which depends on whether a connection
      // is already cached.
      for (String member : members){
        MBeanServerConnection mbeanConnection = connectors.get(member);
        if (null == mbeanConnection){
          logger.logp(Level.FINE, sClassName, sourceMethod, "New member detected " + member);
          NodeConnectionCallable call = new NodeConnectionCallable(objName,true,member);
          Future<MBeansList> submit = exec.submit(call);
          list.add(submit);
        } else {
          logger.logp(Level.FINE, sClassName, sourceMethod, "Existing member detected " + member);
          NodeConnectionCallable call = new NodeConnectionCallable(objName,false, member);
          Future<MBeansList> submit = exec.submit(call);
          list.add(submit);
        }
      }
      
      for (Future<MBeansList> future: list) {
        // get blocks until the task ends; an exception thrown out of a task surfaces here as an
        // ExecutionException and aborts the search.
        MBeansList mbeans = future.get();
        if (null != mbeans) {
          logger.logp(Level.FINE, sClassName, sourceMethod, "Mbeans found " + mbeans);
          result.add(mbeans);
        }
      }
      
      exec.shutdown();
      
      // Drops cached connections for members neither in this search nor in any cluster of the
      // collective; Hashtable enumeration tolerates removal while iterating.
      Set<String> collectiveMembers = new HashSet<String>(Arrays.asList(members));
      // getClusters also refreshes mbsc, which getClusterMembers then uses.
      for (String cluster : getClusters()) {
        collectiveMembers.addAll(getClusterMembers(cluster));
      }
      // Example: with cached keys A and B, where A belongs to a cluster and B is in neither the
      // searched members nor any cluster, only B is closed and removed.
      Enumeration<String> enumKey = connectors.keys();
      while(enumKey.hasMoreElements()) {
        String key = enumKey.nextElement();
        boolean found = false;
        for(String member: collectiveMembers) {
          if (key.equals(member)) {
            found = true;
            break;
          }
        }
        if (!found) {
          logger.logp(Level.FINE, sClassName, sourceMethod,"Connection for the member " + key + " is no more active");
          closeConnection(connectors.remove(key));
        }
      }

      return result;
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } finally {
      logger.exiting(sClassName, sourceMethod);
    }
  }
  
  @Override
  public NodeInformation getNodeInformation() {
    // Only the server name is filled, from the system property; the other two constructor
    // arguments are empty strings.
    String serverNameKey = "wlp.server.name";
    return new NodeInformation(System.getProperty(serverNameKey),
        "",
        "");
  }

  private Collection<String> getClusters(){
    final String sourceMethod = "getClusters";

    logger.entering(sClassName, sourceMethod);
    
    try {
      Collection<String> clusters = new HashSet<String>();
      
      // Sets the shared mbsc as a side effect; the controller MBeans are reached on the local
      // platform server.
      mbsc = ManagementFactory.getPlatformMBeanServer();
      try{
        ObjectName clusterObjectName = new ObjectName("WebSphere:feature=collectiveController,type=ClusterManager,name=ClusterManager");
        Object clusterObj = mbsc.invoke(clusterObjectName, "listClusterNames", new Object[]{}, new String[]{});
        // A failed invoke or a result that is not a collection leaves the empty set, so callers
        // see no clusters. The cast to String elements is unchecked.
        if (clusterObj instanceof Collection<?>) {
          clusters = (Collection<String>)clusterObj;
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      
      logger.exiting(sClassName, sourceMethod, clusters);
      return clusters;
    } catch (RuntimeException e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } 
  }
  
  private Collection<String> getClusterMembers(String cluster){
    final String sourceMethod = "getClusterMembers";

    logger.entering(sClassName, sourceMethod, cluster);
    
    try {
      Collection<String> members = new HashSet<String>();
      
      try{
        ObjectName clusterObjectName = new ObjectName("WebSphere:feature=collectiveController,type=ClusterManager,name=ClusterManager");
        // The cluster name is passed as a single String argument. Any exception from the invoke is
        // caught below, and an empty set is returned.
        Object clusterObj = mbsc.invoke(clusterObjectName, "listMembers", new Object[]{cluster}, new String[]{"java.lang.String"});
        if (clusterObj instanceof Collection<?>) {
          members = (Collection<String>)clusterObj;
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      
      logger.exiting(sClassName, sourceMethod, members);
      return members;
    } catch (RuntimeException e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }
  
  private boolean isMemberStarted(String member){
    final String sourceMethod = "isMemberStarted";

    logger.entering(sClassName, sourceMethod, member);
    
    try {
      boolean started = false;
      
      // Expects a member tuple "host,userDir,serverName"; for example, "h1,/u,srvA" gives host h1,
      // userDir /u and serverName srvA. A tuple with fewer than three parts throws
      // ArrayIndexOutOfBoundsException outside the inner try, which is logged and rethrown.
      String[] parts = member.split(",");
      String host = parts[0];
      String userDir = parts[1];
      String serverName = parts[2];
      
      try{
        ObjectName serverObjectName = new ObjectName("WebSphere:feature=collectiveController,type=ServerCommands,name=ServerCommands");
        Object status = mbsc.invoke(serverObjectName, "getServerStatus", new Object[]{host, userDir, serverName},
            new String[]{"java.lang.String", "java.lang.String", "java.lang.String"});
        if (status instanceof String){
          // Only the exact string STARTED counts. Any other status, a result that is not a string,
          // or a failed invoke returns false.
          if ("STARTED".equals(status)){
            started = true;
          }
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      
      logger.exiting(sClassName, sourceMethod, started);
      
      return started;
    } catch (RuntimeException e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } 
  }
  
  /**
   * Invokes the routing MBean through the given remote connection rather than the local mbsc;
   * callImpl then queries through that same connection. Returns true only when the invoke returns
   * Boolean true.
   */
  private boolean routeToMember(String member, MBeanServerConnection mbeanConnection) {
    final String sourceMethod = "routeToMember";

    logger.entering(sClassName, sourceMethod, member);

    try {
      String[] parts = member.split(",");
      String host = parts[0];
      String userDir = parts[1];
      String serverName = parts[2];
      
      boolean result = false;
      try{
        ObjectName serverObjectName = new ObjectName("WebSphere:feature=collectiveController,type=RoutingContext,name=RoutingContext");
        Object status = mbeanConnection.invoke(serverObjectName, "assignServerContext", new Object[]{host, userDir, serverName},
            new String[]{"java.lang.String", "java.lang.String", "java.lang.String"});
        
        if (status instanceof Boolean){
          result = (Boolean)status;
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      logger.exiting(sClassName, sourceMethod, result);
      return result;
    } catch (RuntimeException e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    }
  }


  /**
   * Ignores null and any connection with no registered connector. Removing the entry first means
   * closing the same connection a second time does nothing. Close errors are logged at FINEST and
   * swallowed.
   */
  private void closeConnection(MBeanServerConnection mbeanConnection) {
    JMXConnector connector = (mbeanConnection == null) ? null : jmxConnectors.remove(mbeanConnection);
    if (connector != null) {
      try {
        connector.close();
      } catch (IOException e) {
        logger.log(Level.FINEST, "Closing the JMX connector failed", e);
      }
    }
  }

  private MBeanServerConnection createMBeanConnection() throws Exception{
    final String sourceMethod = "createMBeanConnection";

    logger.entering(sClassName, sourceMethod);

    try {
      MBeanServerConnection mbeanConnection;
      // Host, port, user and password come from global JNDI entries. A missing or non-numeric port
      // fails in parseInt and is rethrown after logging.
      String jmxPort = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.port");
      String jmxHost = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.host");
      String jmxUser = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.user");
      String jmxPwd = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.pwd");
      
      Properties environment = new Properties();
      // The password is passed through decode before it is placed in the credentials pair.
      environment.put("jmx.remote.credentials", new String[] { jmxUser, decode(jmxPwd) });
      environment.put("jmx.remote.protocol.provider.pkgs", "com.ibm.ws.jmx.connector.client");
      
      // The provider package setting above tells JMXConnectorFactory where to look for the REST
      // protocol client. The raw Map cast is needed because Properties is a Map with Object keys.
      JMXServiceURL url = new JMXServiceURL("REST", jmxHost, Integer.parseInt(jmxPort), "/IBMJMXConnectorREST");
      logger.info("Establishing REST connection to " + url.toString());
      JMXConnector connector = JMXConnectorFactory.connect(url, (Map) environment);
      mbeanConnection = connector.getMBeanServerConnection();
      // Recorded so closeConnection can later close the connector behind this connection.
      jmxConnectors.put(mbeanConnection, connector);
      return mbeanConnection;
    } catch (Exception e){
      logger.log(Level.FINEST, "the MBean server connection failed", e);
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } finally {
      logger.exiting(sClassName, sourceMethod);
    }
  }
  
  private void associateServeridMember(MBeansList mbeans, String member) throws Exception{
    final String sourceMethod = "associateServeridMember";

    logger.entering(sClassName, sourceMethod);

    try {
      Set<ObjectName> objNames = mbeans.getObjectNames();
      
      // Created here on first use, so getMBeanServerConnection works only after some search has
      // linked serverids.
      if (null == serverids){
        serverids = new Hashtable<String, String>();
      }
      
      for (ObjectName objName : objNames) {
        String serverid = objName.getKeyProperty("serverid");
        String memberTuple = serverids.get(serverid);

        // The first sighting binds the serverid to this member. A repeat from the same member does
        // nothing; one from another member throws, which fails the whole search.
        if (null == memberTuple){
          logger.info("Server id " + serverid + " is associated with the member " + member);
          serverids.put(serverid, member);
        } else if (!memberTuple.equals(member)){
          throw new Exception("The serverid " + serverid + " is already used for the member " + memberTuple);
        }
      }
    } catch (Exception e) {
      logger.throwing(sClassName, sourceMethod, e);
      throw e;
    } finally {
      logger.exiting(sClassName, sourceMethod);
    }
  }
  
}
