package com.ralsalor.common.util.jmx;

import com.ralsalor.common.server.farm.FarmNode;
import com.ralsalor.common.server.farm.FarmNodesFactory;
import com.ralsalor.common.type.NodeInformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * The class <code>LibertyFarmRuntimeMBeanHandler</code> contains methods to get
 * the list of MBeans runtime on the server.
 */
public class LibertyFarmRuntimeMBeanHandler extends RuntimeMBeanHandler {

    protected static Logger     logger     = Logger.getLogger(LibertyFarmRuntimeMBeanHandler.class.getName());

    /** Strings that contains class name */
    protected static String     sClassName = LibertyFarmRuntimeMBeanHandler.class.getName();

    // Contains the list of connectors to each server
    protected Hashtable<String, JMXConnector> connectors;

    /**
     * <code>NodeConnectionCallable</code> class
     * 
     * Call in order to perform MBean query on a specific node
     */
    protected class NodeConnectionCallable implements Callable<MBeansList> {

        private ObjectName mMbeanName;
        private FarmNode mFarmNode;
        private String mServerid;

        /**
         * <code>NodeConnectionCallable</code> constructor
         * 
         * Either a farm node (for nodes not already connected) or a server id
         * (to reuse an existing connection) is given.
         * 
         * @param pMBeanName
         *            the MBean name
         * @param pFarmNode
         *            the farm node to connect to, or null to reuse a connection
         * @param pServerid
         *            the server id of an existing connection
         */
        NodeConnectionCallable(ObjectName pMBeanName, FarmNode pFarmNode, String pServerid) {
            mMbeanName = pMBeanName;
            mFarmNode = pFarmNode;
            mServerid = pServerid;
        }

        /**
         * Perform the get to the farm node
         * 
         * @return the list of registered MBean
         * @throws Exception
         *             standard exception of runtime
         */
        public MBeansList call() throws Exception {
            // Variables used for logging
            String sourceClass = sClassName + ".NodeConnectionCallable";// $NON-NLS-1$
            String sourceMethod = "call";// $NON-NLS-1$
            logger.entering(sourceClass, "call");// $NON-NLS-1$

            try {
                MBeansList result = new MBeansList();
                JMXConnector jmxConnector = null;
                String serverid = null;
                try {
                    if (mFarmNode != null) {
                        logger.logp(Level.FINE, sourceClass, "call", "Connecting to new server " + mFarmNode.getServerID()); //$NON-NLS-1$
                        serverid = mFarmNode.getServerID();
                        jmxConnector = getJMXConnector(mFarmNode);
                    }
                    else {
                        logger.logp(Level.FINE, sourceClass, "call", "Reusing the connection for " + mServerid); //$NON-NLS-1$
                        jmxConnector = connectors.get(mServerid);
                        serverid = mServerid;
                    }

                    // When reusing, the connector may have been removed since the lookup; a null
                    // connector then throws here and is handled as a failing server.
                    MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();
                    // Get the list of MBean
                    result.setObjectNames(mbsc.queryNames(mMbeanName, null));

                    // Store the connection
                    if (mFarmNode != null) {
                        connectors.put(mFarmNode.getServerID(), jmxConnector);
                    }
                }
                catch (Exception e) {
                    // In case of exception, force to recreate a new connection
                    if (connectors != null && connectors.containsKey(serverid)) {
                        connectors.remove(serverid);
                    }
                    closeConnector(jmxConnector);
                    result.addFailingServer(serverid);
                    logger.logp(Level.SEVERE, sourceClass, "call", "Exception " + e.getLocalizedMessage() + " [server id = " + serverid + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Returns with the result
                logger.exiting(sourceClass, "call", result); //$NON-NLS-1$

                return result;
            }
            catch (Exception e) {
                logger.throwing(sourceClass, "call", e);//$NON-NLS-1$
                throw e;
            }
        }
    }

    /**
     * Constructor with hostname to contact
     * 
     * @param hostName
     *            the hostname of the server to monitor
     */
    public LibertyFarmRuntimeMBeanHandler(String hostName) {
        super(hostName);
    }

    /**
     * Constructor
     */
    public LibertyFarmRuntimeMBeanHandler() {
        this(null);
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#getMBeanServerConnection()
     */
    @Override
    protected MBeanServerConnection getMBeanServerConnection() throws Exception {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#getMBeanServerConnection(javax.management.ObjectName)
     */
    @Override
    public MBeanServerConnection getMBeanServerConnection(ObjectName objName) throws Exception {
        // Variables used for logging
        String sourceMethod = "getMBeanServerConnection";//$NON-NLS-1$
        logger.entering(sClassName, "getMBeanServerConnection", objName); //$NON-NLS-1$

        try {
            // Get the connector for the server id among available servers
            String serverid = objName.getKeyProperty("serverid"); //$NON-NLS-1$
            JMXConnector jmxConnector = connectors.get(serverid);
            if (jmxConnector == null) {
                throw new Exception("Impossible to get the connection for " + serverid); //$NON-NLS-1$
            }

            // Get the associated MBeanServerConnection
            MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();

            // Returns the server connection
            logger.exiting(sClassName, "getMBeanServerConnection", mbsc); //$NON-NLS-1$
            return mbsc;
        }
        catch (Exception e) {
            logger.throwing(sClassName, "getMBeanServerConnection", e);//$NON-NLS-1$
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#getAvailableProjects(java.lang.String, java.lang.String)
     */
    @Override
    public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
        // Variables used for logging
        String sourceMethod = "getAvailableProjects";//$NON-NLS-1$
        logger.entering(sClassName, "getAvailableProjects"); //$NON-NLS-1$  

        try {
            Set<String> results = new HashSet<String>();
            // The qualifier is passed as "*", so the query also matches every serverid and covers
            // all applications on all nodes.
            MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type); //$NON-NLS-1$
            Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
            while (iter.hasNext()) {
                // Results are collected in a set, so a qualifier registered on several servers is
                // listed once.
                results.add(iter.next().getKeyProperty("qualifier")); //$NON-NLS-1$
            }

            // Return the applications names
            logger.exiting(sClassName, "getAvailableProjects", results); //$NON-NLS-1$
            return results;
        }
        catch (Exception e) {
            logger.throwing(sClassName, "getAvailableProjects", e);//$NON-NLS-1$
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#getRegisteredMBean(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
        // Variables used for logging
        String sourceMethod = "getRegisteredMBean";//$NON-NLS-1$
        logger.entering(sClassName, "getRegisteredMBean"); //$NON-NLS-1$  

        try {
            // Query to get MBean for all applications
            ObjectName objName = getMBeanQuery(packageName, type, qualifier);

            // Get the list of available nodes
            FarmNode nodes[] = FarmNodesFactory.getNodesList();

            // Search MBeans in each server (node)
            MBeansList result = searchRegisteredMBeans(nodes, objName);

            // Returns the list of registered Mbeans
            logger.exiting(sClassName, "getRegisteredMBean", result); //$NON-NLS-1$ 
            return result;
        }
        catch (Exception e) {
            logger.throwing(sClassName, "getRegisteredMBean", e);//$NON-NLS-1$
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#getMBeanEnvDetail(javax.management.ObjectName)
     */
    @Override
    public String[] getMBeanEnvDetail(ObjectName mbean) {
        // Variables used for logging
        String sourceMethod = "getMBeanEnvDetail";//$NON-NLS-1$
        logger.entering(sClassName, "getMBeanEnvDetail", mbean); //$NON-NLS-1$  

        try {
            String[] env = new String[2];
            env[0] = "Liberty farm"; //$NON-NLS-1$
            // The second entry is the serverid key of the MBean name, null when the name has no
            // such key.
            env[1] = mbean.getKeyProperty("serverid"); //$NON-NLS-1$

            logger.exiting(sClassName, "getMBeanEnvDetail", Arrays.asList(env)); //$NON-NLS-1$
            return env;
        }
        catch (RuntimeException e) {
            logger.throwing(sClassName, "getMBeanEnvDetail", e);//$NON-NLS-1$
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralsalor.common.util.jmx.RuntimeMBeanHandler#close()
     */
    @Override
    public synchronized void close() throws IOException {
        if (connectors != null) {
            for (JMXConnector jmxConnector : connectors.values()) {
                closeConnector(jmxConnector);
            }
            connectors.clear();
        }
    }

    /**
     * Return a query to get MBean based on the parameters.<br>
     * The returned query looks like the following.
     * 
     * <pre>
     * packageName:type=type[,qualifier=name,serverid=*]
     * </pre>
     * 
     * @param packageName
     *            the packages to request (* to get all)
     * @param type
     *            the type of element to get (* to get all)
     * @param name
     *            the a filter on the name (* to get all, or null if this part must be skipped)
     * @return a query
     * @throws MalformedObjectNameException
     *             one of the provided name is not correct
     */
    private ObjectName getMBeanQuery(String packageName, String type, String name) throws MalformedObjectNameException {
        // Variables used for logging
        String sourceMethod = "getMBeanQuery";//$NON-NLS-1$
        logger.entering(sClassName, "getMBeanQuery"); //$NON-NLS-1$  

        try {
            StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type); //$NON-NLS-1$
            // With name null the query is only packageName:type=type, without qualifier or
            // serverid; for example ("pkg", "Foo", "*") gives pkg:type=Foo,qualifier=*,serverid=*.
            if (name != null) { // name which can be * for all
                objName.append(",qualifier=").append(name); //$NON-NLS-1$
                // serverid is part of the pattern so each returned ObjectName carries the server
                // it came from, which getMBeanServerConnection and getMBeanEnvDetail read back.
                objName.append(",serverid=*"); // We need to know the server name //$NON-NLS-1$
            }
            String result = objName.toString();
            logger.exiting(sClassName, "getMBeanQuery", result); //$NON-NLS-1$

            return new ObjectName(result);
        }
        catch (RuntimeException e) {
            logger.throwing(sClassName, "getMBeanQuery", e);//$NON-NLS-1$
            throw e;
        }
        catch (MalformedObjectNameException e) {
            logger.throwing(sClassName, "getMBeanQuery", e);//$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Get the connector for a node
     * 
     * @param mFarmNode
     *            farm node
     * @return connector for this node
     * @throws Exception
     *             ...
     */
    private static JMXConnector getJMXConnector(FarmNode mFarmNode) throws Exception {
        // Variables used for logging
        String sourceMethod = "getJMXConnector"; //$NON-NLS-1$
        logger.entering(sClassName, "getJMXConnector"); //$NON-NLS-1$  

        try {
            // Get infos for this specific node
            String jmxPort = mFarmNode.getJmxPortNumber();
            String jmxHost = mFarmNode.getHost();
            String jmxUser = mFarmNode.getAdminUser();
            String jmxPwd = mFarmNode.getAdminPassword();

            // Prepare environment
            Properties environment = new Properties();
            // Credentials are passed as a user and password pair; the stored password is decoded
            // before use.
            environment.put("jmx.remote.credentials", new String[] { jmxUser, decode(jmxPwd) }); //$NON-NLS-1$
            environment.put("jmx.remote.protocol.provider.pkgs", "com.ibm.ws.jmx.connector.client"); //$NON-NLS-1$ //$NON-NLS-2$
            // Uses the REST connector protocol, with the provider package set above, at the node's
            // host and JMX port; a non-numeric port makes parseInt throw NumberFormatException,
            // which is logged and rethrown.
            JMXServiceURL url = new JMXServiceURL("REST", jmxHost, Integer.parseInt(jmxPort), "/IBMJMXConnectorREST"); //$NON-NLS-1$
            logger.logp(Level.FINE, sClassName, "getJMXConnector", "JMXServiceURL = " + url); //$NON-NLS-1$ //$NON-NLS-2$
            logger.info("Establishing REST connection on " + url.toString()); //$NON-NLS-1$

            // Returns a connector
            return JMXConnectorFactory.connect(url, (Map) environment);
        }
        catch (Exception e) {
            logger.logp(Level.SEVERE, sClassName, "getJMXConnector", "Exception " + e.getLocalizedMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            logger.throwing(sClassName, "getJMXConnector", e);//$NON-NLS-1$
            throw e;
        }
        finally {
            // Finished
            logger.exiting(sClassName, "getJMXConnector"); //$NON-NLS-1$
        }
    }

    /**
     * Query each of the given nodes for the registered MBeans and drop the
     * connections of nodes that are no longer in the list
     * 
     * @param nodes
     *            the farm nodes to query
     * @param objName
     *            the MBean to get
     * @return a MBeanList with all the MBeans matching the query
     * @throws Exception
     */
    private synchronized MBeansList searchRegisteredMBeans(FarmNode nodes[], ObjectName objName) throws Exception {
        // Variables used for logging
        String sourceMethod = "searchRegisteredMBeans"; //$NON-NLS-1$
        logger.entering(sClassName, "searchRegisteredMBeans"); //$NON-NLS-1$

        try {
            // Result
            MBeansList result = new MBeansList();

            // Search in other nodes
            if (connectors == null) {
                connectors = new Hashtable<String, JMXConnector>();
            }

            // Assign to each node a thread to get the list of MBeans
            HashSet<String> handled = new HashSet<String>();
            List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
            // A single-thread executor runs the callables one after another, so the shared
            // connectors table is never written by two callables at once and nodes are queried in
            // list order.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            Future<MBeansList> submit;
            for (FarmNode node : nodes) {
                // Get the current serverid for the node
                String serverid = node.getServerID();

                // Skip already handled nodes
                if (handled.contains(serverid)) {
                    continue;
                }

                // Add this server to the list of already handled node
                handled.add(serverid);

                // A server with no stored connector gets a callable holding the FarmNode so it
                // opens a new connection; a known server gets only its id so the stored connector
                // is reused.
                if (connectors.get(serverid) == null) {
                    // This is a new server
                    logger.logp(Level.FINE, sClassName, "searchRegisteredMBeans", "New node detected " + serverid); //$NON-NLS-1$ //$NON-NLS-2$
                    NodeConnectionCallable call = new NodeConnectionCallable(objName, node, null);
                    submit = exec.submit(call);
                    list.add(submit);
                }
                else {
                    // This is an existing server
                    logger.logp(Level.FINE, sClassName, "searchRegisteredMBeans", "Existing node detected " + serverid); //$NON-NLS-1$ //$NON-NLS-2$
                    NodeConnectionCallable call = new NodeConnectionCallable(objName, null, serverid);
                    submit = exec.submit(call);
                    list.add(submit);
                }
            }

            // Get all results for each call
            for (Future<MBeansList> future : list) {
                // Failures inside a callable are caught there and reported as failing servers, so
                // get() returns a list rather than throwing for an unreachable node; exceptions
                // from the callable's outer handling would still propagate here.
                MBeansList mbeans = future.get();
                if (mbeans != null) {
                    logger.logp(Level.FINE, sClassName, "searchRegisteredMBeans", "Mbeans found " + mbeans); //$NON-NLS-1$ //$NON-NLS-2$
                    result.add(mbeans);
                }
            }
            // Shutdown is only reached when every future completed; if get() throws, the executor
            // is left running.
            exec.shutdown();

            // Search for missing nodes
            Enumeration<String> enumKey = connectors.keys();
            while (enumKey.hasMoreElements()) {
                String key = enumKey.nextElement();
                boolean found = false;
                for (FarmNode node : nodes) {
                    String serverid = node.getServerID();
                    if (key.equals(serverid)) {
                        found = true;
                        break;
                    }
                }

                // If the node has not been found, remove it
                if (!found) {
                    logger.logp(Level.FINE, sClassName, "searchRegisteredMBeans", "Connection for " + key + " is no more active"); //$NON-NLS-1$ //$NON-NLS-2$
                    closeConnector(connectors.remove(key));
                }
            }

            return result;
        }
        catch (Exception e) {
            logger.throwing(sClassName, "searchRegisteredMBeans", e);//$NON-NLS-1$
            throw e;
        }
        finally {
            // Finished
            logger.exiting(sClassName, "searchRegisteredMBeans"); //$NON-NLS-1$
        }
    }

	@Override
	public NodeInformation getNodeInformation() {
		String serverNameKey = "wlp.server.name";
		// Only the server name is filled in, from the wlp.server.name system property; it is null
		// if that property is not set.
		return new NodeInformation(System.getProperty(serverNameKey), "", "");
	}
}
