/*
 * Connects to the WebSphere administrative service over JMX and exposes its MBeans through the
 * RuntimeMBeanHandler interface. One AdminClient is kept in a static field that every instance
 * shares. getAdminClient builds it once from JNDI settings and the process type, and close drops
 * it so the next call reconnects. getMBeanQuery shapes lookups: it pins the WebSphere domain, the
 * type, an optional name and the cell, and then either pins node and process for an unmanaged
 * server or adds a wildcard. The inner AdminClientMBeanServerConnection adapts the client to the
 * standard MBeanServerConnection, and getNodeInformation reports server, node and cell names with
 * system-property fallbacks.
 */
package com.ralsalor.common.util.jmx;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.ws.security.core.ContextManagerFactory;
import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.util.JNDIUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Each instance owns its own register but shares the static clientConn with all others. A
 * connection opened through one handler is therefore reused by all of them, and close on any one
 * of them drops it for all.
 */
public class WASRuntimeMBeanHandler extends RuntimeMBeanHandler {

  private static final Logger        logger             = Logger.getLogger(WASRuntimeMBeanHandler.class.getName());
  /**
   * Source-class name passed to the logger's entering, exiting and throwing calls in the outer
   * class.
   */
  private static final String        sClassName         = WASRuntimeMBeanHandler.class.getName();
  /**
   * Shared AdminClient cache. It is null until the first getAdminClient call and null again after
   * close, and getRegisteredMBean also assigns it.
   */
  private static AdminClient         clientConn         = null;
  /**
   * JMX domain at the start of every ObjectName this class builds, both in getMBeanQuery and in
   * getPort.
   */
  protected static final String      WEBSPHERE_PREFIX   = "WebSphere";
  /**
   * Per-instance registry, set to a WASJMXRegister by the constructor. The inner connection's
   * unregisterMBean delegates to it instead of to the AdminClient.
   */
  protected JMXBeanRegister          register = null;

  /**
   * Passes a null host name through the other constructor, so register is still created on this
   * path.
   */
  public WASRuntimeMBeanHandler() {
    this(null);
  }

  /**
   * The host name goes to the superclass, and register is created after super returns.
   */
  public WASRuntimeMBeanHandler(String hostName) {
    super(hostName);
    register = new WASJMXRegister();
  }

  /**
   * Returns the shared AdminClient and creates it on first use from a connector type, a host and a
   * port. The type must be SOAP or RMI; any other value is rejected before a connection is
   * attempted. Any exception is logged through throwing and rethrown unchanged. Because the
   * assignment to clientConn happens only after createAdminClient succeeds, a failed attempt
   * leaves the field null and the next call tries again.
   */
  private AdminClient getAdminClient() throws Exception {
    final String sourceMethod = "getAdminClient";
    logger.entering(sClassName, "getAdminClient");

    try {
      // Reuse the existing admin client.
      if (clientConn != null) {
        logger.fine("reusing the JMX connection:" + clientConn);
        return clientConn;
      }

      // The global-scope JNDI entry selects the connector. A missing or empty value falls back to
      // SOAP.
      String connType = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.connector");
      if (connType == null || connType.isEmpty()) {
        connType = "SOAP";
      }
      if (!"SOAP".equals(connType) && !"RMI".equals(connType)) {
        throw new Exception("invalid JMX connector " + connType);
      }
      AdminService adminService = AdminServiceFactory.getAdminService();
      String processType = adminService.getProcessType();
      String hostname = "localhost";
      String portNumber = "";
      // An unmanaged server connects to localhost and reads its own connector port locally through
      // getPort. Any other process type connects to the host and port named by the two dmgr JNDI
      // entries. Example: SOAP on an unmanaged server gives host localhost and the port property
      // of that server's SOAPConnector MBean.
      if ("UnManagedProcess".equals(processType)) {
        portNumber = getPort(connType);
      } else {
        hostname = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.dmgr.host");
        portNumber = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.dmgr.port");
      }
  
      // Properties.setProperty throws NullPointerException for a null value. A host or port lookup
      // that returns null therefore fails here, and the catch below logs the failure and rethrows
      // it.
      Properties props = new Properties();
      props.setProperty("host", hostname);
      props.setProperty("port", portNumber);
      props.setProperty("type", connType);
  
      // Every connection requests security, and the client's cache is left enabled.
      props.setProperty("securityEnabled", "true");
      props.setProperty("cacheDisabled", "false");
  
      logger.info(connType + " connection with port number " + portNumber);
      logger.info("Establishing " + connType + " connection on " + hostname + " with port number " + portNumber);
      // Stored in the static field before returning, so all instances reuse this client.
      clientConn = AdminClientFactory.createAdminClient(props);
      return clientConn;

    } catch (Exception e){
      logger.throwing(sClassName, "getAdminClient", e);
      throw e;

    } finally {
      logger.exiting(sClassName, "getAdminClient");
    }
  }

  @Override
  public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
    final String sourceMethod = "getAvailableProjects";
    logger.entering(sClassName, sourceMethod);
    Set<String> results = null;
    try {
      results = new HashSet<String>();
      // With name * the query carries name=*, which JMX treats as a value pattern that matches any
      // name.
      MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type);
      Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
      while (iter.hasNext()) {
        results.add(iter.next().getKeyProperty("name"));
      }
    } catch (Exception e){
      logger.throwing(sClassName, "getAvailableProjects", e);
      throw e;
    } finally {
      logger.exiting(sClassName, "getAvailableProjects");
    }
    return results;
  }

  @Override
  public String[] getMBeanEnvDetail(ObjectName mbean) {
    String[] env = new String[4];
    env[0] = "WebSphere";
    env[1] = mbean.getKeyProperty("cell");
    env[2] = mbean.getKeyProperty("node");
    env[3] = mbean.getKeyProperty("process");
    return env;
  }

  @Override
  protected MBeanServerConnection getMBeanServerConnection() throws Exception {
    final String sourceMethod = "getMBeanServerConnection";
    logger.entering(sClassName, sourceMethod);
    return new AdminClientMBeanServerConnection(getAdminClient());
  }

  @Override
  public MBeansList getRegisteredMBean(String name, String packageName, String type) throws Exception
  {
    final String sourceMethod = "getRegisteredMBean";
    logger.entering(sClassName, sourceMethod, new Object[]{name, packageName, type});
    try {
      MBeansList result = new MBeansList();
      ObjectName objName = getMBeanQuery(type, name);
      // Reassigns the static field with the client getAdminClient returns, which is the cached one
      // or a newly created one.
      clientConn = getAdminClient();
      Set<ObjectName> objs = clientConn.queryNames(objName, null);
      if (objs != null && !objs.isEmpty()) {
        result.setObjectNames(objs);
      } else {
        logger.info("Bean '" + name + "' does not exist.");
      }
      return result;
    } catch (Exception e) {
      logger.throwing(sClassName, "getRegisteredMBean", e);
      throw e;
    } finally {
      logger.exiting(sClassName, "getRegisteredMBean");
    }
  }

  @SuppressWarnings("restriction")
  public ObjectName getMBeanQuery(String type, String name) throws MalformedObjectNameException {
    AdminService adminService = AdminServiceFactory.getAdminService();
    String processType = adminService.getProcessType();
    String cellName = adminService.getCellName();
    String nodeName = adminService.getNodeName();
    String serverName = adminService.getProcessName();
    try {
      // Keys are appended in the fixed order type, name, cell, node, process, although ObjectName
      // matching does not depend on key order.
      StringBuffer nameString = new StringBuffer(WEBSPHERE_PREFIX);
      nameString.append(":").append("type=").append(type);

      if (name != null) {
        nameString.append(",").append("name=").append(name);
      }

      if (cellName != null) {
        nameString.append(",").append("cell=").append(cellName);
      }

      if ("UnManagedProcess".equals(processType)) {
        if (nodeName != null) {
          nameString.append(",").append("node=").append(nodeName);
        }

        if (serverName != null) {
          nameString.append(",").append("process=").append(serverName);
        }
      } else {
        // Without the trailing wildcard, the name would have to match exactly and would leave out
        // MBeans that carry further keys such as node or process.
        nameString.append(",*");
      }
      return new ObjectName(nameString.toString());
    } catch (MalformedObjectNameException e) {
      throw e;
    }
  }

  @SuppressWarnings("restriction")
  public static Object invokeOperation(Method method, String methodName, ObjectName mbean,
      AdminClient clientConn, Object args[]) throws Exception {
    // The MBeanInfo is fetched before the branch, so even a plain operation makes this remote call
    // first.
    final MBeanInfo mBeanInfo = clientConn.getMBeanInfo(mbean);
    String attributeName;
    // A get method that takes arguments, such as getEntry(key), does not qualify here and falls
    // through to invoke.
    if (methodName.startsWith("get") && (args == null || args.length == 0)) {
      attributeName = checkAttributeName(mBeanInfo, methodName, method.getReturnType());
      return clientConn.getAttribute(mbean, attributeName);
    } else if (methodName.startsWith("set") && args != null && args.length == 1 &&
               (void.class.equals(method.getReturnType()) || Void.class.equals(method.getReturnType()))) {
      attributeName = checkAttributeName(mBeanInfo, methodName, method.getParameterTypes()[0]);
      // Setters always yield null, which matches the void return required above.
      clientConn.setAttribute(mbean, new javax.management.Attribute(attributeName, args[0]));
      return null;
    } else {
      // getSignature derives the parameter type names from method, and args is passed through as
      // is.
      return clientConn.invoke(mbean, methodName, args, getSignature(method));
    }
  }

  /**
   * Finds the local server's connector MBean and reads its port property. The pattern pins the
   * domain, the connector name and this process, and ends with ,* so other keys such as cell and
   * node may be present. Only SOAP selects SOAPConnector; every other type selects RMIConnector.
   * getAdminClient, the only caller, passes only SOAP or RMI.
   */
  private static String getPort(String connType) throws Exception {
      final String sourceMethod = "getPort";
    logger.entering(sClassName, sourceMethod);

    try {
      AdminService adminService = AdminServiceFactory.getAdminService();
      String serverName = adminService.getProcessName();
      String connectorQuery;
      if ("SOAP".equals(connType)) {
        connectorQuery = String.format("%s:name=SOAPConnector,process=%s,*", WEBSPHERE_PREFIX, serverName);
      } else {
        connectorQuery = String.format("%s:name=RMIConnector,process=%s,*", WEBSPHERE_PREFIX, serverName);
      }
      ObjectName server = new ObjectName(connectorQuery);
      Set<ObjectName> results = adminService.queryNames(server, null);

      // Takes the first match. If the query finds none, next throws NoSuchElementException, which
      // the catch below logs and rethrows.
      final ObjectName result = results.iterator().next();
      // getProperties runs inside a PrivilegedExceptionAction passed to ContextManagerFactory's
      // runAsSystem. The action can read adminService and result because both are effectively
      // final, and its Object result is cast back to String.
      String portNumber = (String) ContextManagerFactory.getInstance().runAsSystem(new PrivilegedExceptionAction<String>() {

        @Override
        public String run() throws Exception {
          Properties properties = (Properties) adminService.invoke(result, "getProperties", null, null);
          // The port is read as a string from the connector's Properties and is null if that key
          // is absent.
          return properties.getProperty("port");
        }
      });
      return portNumber;
    } catch (Exception e) {
      logger.info("Impossible to fetch the " + connType + " port number");
      logger.throwing(sClassName, "getPort", e);
      throw e;
    } finally {
      logger.exiting(sClassName, "getPort");
    }
  }

  @Override
  public void close() throws IOException{
    clientConn = null;
  }

  /**
   * Adapts an AdminClient to MBeanServerConnection. As a non-static inner class, it can reach the
   * enclosing handler's register. The delegating methods log entry and exit and rethrow runtime
   * and declared JMX exceptions unchanged after logging them. Most of them turn the WebSphere
   * ConnectorException into an IOException that carries only its message, with the original logged
   * at FINE; invoke wraps it in an MBeanException instead. Creating MBeans and one
   * removeNotificationListener overload throw UnsupportedOperationException.
   */
  class AdminClientMBeanServerConnection implements MBeanServerConnection {

    private final AdminClient adminClient;
    /**
     * Shadows the outer sClassName, so throwing records in this class name the inner class.
     */
    private final String sClassName = AdminClientMBeanServerConnection.class.getName();

    AdminClientMBeanServerConnection(AdminClient adminclient) {
      this.adminClient = adminclient;
    }

    /**
     * All four createMBean forms throw UnsupportedOperationException, so MBeans cannot be created
     * through this adapter.
     */
    public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException,
    MBeanRegistrationException, MBeanException, NotCompliantMBeanException, IOException {
      throw new UnsupportedOperationException();
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException,
    InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException,
    IOException {
      throw new UnsupportedOperationException();
    }

    public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws ReflectionException,
    InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, IOException {
      throw new UnsupportedOperationException();
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws ReflectionException,
    InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException,
    IOException {
      throw new UnsupportedOperationException();
    }

    /**
     * Delegates to the handler's register rather than to the AdminClient, so the result depends on
     * WASJMXRegister.
     */
    public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException, IOException {
      register.unregister(name);
    }

    public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException, IOException {
      // sourceClass appends .AdminClientMBeanServerConnection to the inner class name. Entering,
      // exiting and FINE records use it, while throwing records use sClassName.
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getObjectInstance";
      logger.entering(sourceClass, sourceMethod, name);

      try {
        return adminClient.getObjectInstance(name);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getObjectInstance", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "getObjectInstance", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getObjectInstance", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);

      }

    }

    public Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query) throws IOException {
      
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "queryMBeans";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, query});

      try {
      // Returns the AdminClient's set as is. A null query means no filtering beyond the name
      // pattern.
      return adminClient.queryMBeans(name, query);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "queryMBeans", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "queryMBeans", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);

      }

    }

    public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "queryNames";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, query});

      try {
      return adminClient.queryNames(name, query);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "queryNames", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "queryNames", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);

      }

    }

    public boolean isRegistered(ObjectName name) throws IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "isRegistered";
      logger.entering(sourceClass, sourceMethod, name);
      try {
      return adminClient.isRegistered(name);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "isRegistered", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "isRegistered", ioe);
        throw ioe;
      } finally{
        logger.exiting(sourceClass, sourceMethod);
      }

    }

    public Integer getMBeanCount() throws IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getMBeanCount";
      logger.entering(sourceClass, sourceMethod);

      try {
      return adminClient.getMBeanCount();
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getMBeanCount", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getMBeanCount", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }

    }

    /**
     * Each declared JMX exception is caught separately only so it can be logged; it is then
     * rethrown unchanged.
     */
    public Object getAttribute(ObjectName name, String attribute) throws MBeanException, AttributeNotFoundException, InstanceNotFoundException,
    ReflectionException, IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getAttribute";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, attribute});
      try {
      return adminClient.getAttribute(name, attribute);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getAttribute", e);
        throw e;
      } catch (MBeanException e) {
        logger.throwing(sClassName, "getAttribute", e);
        throw e;
      } catch (AttributeNotFoundException e) {
        logger.throwing(sClassName, "getAttribute", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "getAttribute", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "getAttribute", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getAttribute", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }

    }

    public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException,
    IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getAttributes";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, Arrays.toString(attributes)});
      try {
      return adminClient.getAttributes(name, attributes);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getAttributes", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException,
    InvalidAttributeValueException, MBeanException, ReflectionException, IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "setAttribute";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, attribute});
      try {
      adminClient.setAttribute(name, attribute);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch (AttributeNotFoundException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch(InvalidAttributeValueException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch (MBeanException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "setAttribute", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "setAttribute", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    /**
     * Under JMX rules, the returned list holds only the attributes that were actually set, so it
     * may be shorter than the input.
     */
    public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException,
    IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getAttributes";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, attributes});
      try {
        return adminClient.setAttributes(name, attributes);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "getAttributes", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getAttributes", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature) throws InstanceNotFoundException,
    MBeanException, ReflectionException, IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "invoke";
      // The entry record carries only the name and the operation, not params or signature.
      logger.entering(sourceClass, sourceMethod, new Object[]{name, operationName});
      try {
      return adminClient.invoke(name, operationName, params, signature);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "invoke", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "invoke", e);
        throw e;
      } catch (MBeanException e) {
        logger.throwing(sClassName, "invoke", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "invoke", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        // Unlike the other adapter methods, a connector failure here becomes an MBeanException
        // whose target is the ConnectorException. Callers must unwrap it through
        // getTargetException rather than catch IOException.
        MBeanException mbe = new MBeanException(e, e.getMessage());
        logger.throwing(sClassName, "invoke", mbe);
        throw mbe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public String getDefaultDomain() throws IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getDefaultDomain";
      logger.entering(sourceClass, sourceMethod);
      try {
        return adminClient.getDefaultDomain();
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getDefaultDomain", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getDefaultDomain", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public String[] getDomains() throws IOException {
      final String sourceClass = sClassName+ ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getDomains";
      logger.entering(sourceClass, sourceMethod);
      try {
        // Always returns a one-element array that holds the AdminClient's domain name.
        return new String[] {adminClient.getDomainName()};
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getDomains", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getDomains", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    /**
     * Registers a local listener object through the AdminClient.
     */
    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException,
    IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "addNotificationListener";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, listener, filter, handback});
      try {
        adminClient.addNotificationListener(name, listener, filter, handback);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "addNotificationListener", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "addNotificationListener", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sourceClass, "addNotificationListener", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);

      }
    }

    /**
     * Overload for a listener identified by ObjectName, that is, a listener that is itself an
     * MBean.
     */
    public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException,
    IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "addNotificationListener";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, listener, filter, handback});
      try {
        adminClient.addNotificationListener(name, listener, filter, handback);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "addNotificationListener", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "addNotificationListener", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sourceClass, "addNotificationListener", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod); 
      }
    }

    /**
     * Removes every registration of the MBean listener from the named MBean, whatever the filter
     * or handback.
     */
    public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException, 
    IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "removeNotificationListener";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, listener});
      try {
      adminClient.removeNotificationListener(name, listener);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ListenerNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "removeNotificationListener", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    /**
     * Removes only the registration that matches this exact listener, filter and handback.
     */
    public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException,
    ListenerNotFoundException, IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "removeNotificationListener";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, listener, filter, handback});
      try {
        adminClient.removeNotificationListener(name, listener, filter, handback);
      }  catch (RuntimeException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      }  catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ListenerNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "removeNotificationListener", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public void removeNotificationListener(ObjectName name, NotificationListener listener) throws InstanceNotFoundException,
    ListenerNotFoundException, IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "removeNotificationListener";
      logger.entering(sourceClass, sourceMethod, new Object[]{name, listener});
      try {
        adminClient.removeNotificationListener(name, listener);
      }  catch (RuntimeException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ListenerNotFoundException e) {
        logger.throwing(sClassName, "removeNotificationListener", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "removeNotificationListener", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    /**
     * Filtered removal of a NotificationListener object throws UnsupportedOperationException. The
     * ObjectName-listener form above delegates to the AdminClient instead.
     */
    public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback) throws InstanceNotFoundException,
    ListenerNotFoundException, IOException {
      throw new UnsupportedOperationException();
    }

    /**
     * invokeOperation fetches MBeanInfo from the AdminClient directly, so it does not go through
     * this method.
     */
    public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException, IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "getMBeanInfo";
      logger.entering(sourceClass, sourceMethod, name);
      try {
        return adminClient.getMBeanInfo(name);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "getMBeanInfo", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "getMBeanInfo", e);
        throw e;
      } catch (IntrospectionException e) {
        logger.throwing(sClassName, "getMBeanInfo", e);
        throw e;
      } catch (ReflectionException e) {
        logger.throwing(sClassName, "getMBeanInfo", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "getMBeanInfo", ioe);
        throw ioe;
      } finally {
        logger.exiting(sourceClass, sourceMethod);
      }
    }

    public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException, IOException {
      final String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
      final String sourceMethod = "isInstanceOf";
      logger.entering(sourceClass, sourceMethod, name);
      try {
      return adminClient.isInstanceOf(name, className);
      } catch (RuntimeException e) {
        logger.throwing(sClassName, "isInstanceOf", e);
        throw e;
      } catch (InstanceNotFoundException e) {
        logger.throwing(sClassName, "isInstanceOf", e);
        throw e;
      } catch (ConnectorException e) {
        logger.logp(Level.FINE, sourceClass, sourceMethod, e.getMessage(), e);
        IOException ioe = new IOException(e.getMessage());
        logger.throwing(sClassName, "isInstanceOf", ioe);
        throw ioe;
      } finally{
        logger.exiting(sourceClass, sourceMethod);
      }
    }
  }


  @SuppressWarnings("restriction")
  @Override
  public NodeInformation getNodeInformation() {
    AdminService adminService = AdminServiceFactory.getAdminService();
    String cellName = adminService.getCellName();
    String serverName = adminService.getProcessName();

    if (serverName == null) {
      serverName = System.getProperty("WAS_SERVER_NAME");
    }

    if (serverName == null) {
      serverName = System.getProperty("serverName");
    }

    String nodeName = adminService.getNodeName();

    if (nodeName == null) {
      nodeName = System.getProperty("WAS_NODE_NAME");
    }

    if (nodeName == null) {
      nodeName = System.getProperty("nodeName");
    }

    // The cell fallbacks run last but follow the same order as those for the server and node
    // names.
    if (cellName == null) {
      cellName = System.getProperty("WAS_CELL_NAME");
    }

    if (cellName == null) {
      cellName = System.getProperty("cellName");
    }

    return new NodeInformation(serverName, nodeName, cellName);
  }

}
