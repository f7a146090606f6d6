/*
 * Finds MBeans on every server in a farm by asking FarmNodesFactory for the node list and querying
 * each node over JMX/RMI, keeping one JMXConnector per server id in connectors. getRegisteredMBean
 * builds an ObjectName pattern and hands it to searchRegisteredMBeans. That method queues a
 * NodeConnectionCallable for each distinct server id. Each callable either opens a new connector
 * or reuses the cached one, runs queryNames, and caches the connector or drops it on failure. The
 * partial lists are merged, and connectors for servers no longer listed are closed.
 * getMBeanServerConnection(ObjectName) only works once a search has cached a connector for that
 * name's serverid.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.server.farm.FarmNode;
import com.ralsalor.common.server.farm.FarmNodesFactory;
import com.ralsalor.common.type.NodeInformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
 * Retrieves the MBeans registered in all servers that compose the farm
 */
public class TomcatFarmRuntimeMBeanHandler extends RuntimeMBeanHandler {
	
	
	/**
	 * Queries one node: a non-null pFarmNode means a fresh connection is opened to it, while a
	 * null pFarmNode means the connector already cached under pServerid is reused.
	 */
	protected class NodeConnectionCallable implements Callable<MBeansList>{
		
        private ObjectName mMbeanName;
        private FarmNode mFarmNode;
        private String mServerid;
		
        NodeConnectionCallable(ObjectName pMBeanName, FarmNode pFarmNode, 
        		String pServerid) {
        	mMbeanName = pMBeanName;
        	mFarmNode = pFarmNode;
        	mServerid = pServerid;
        }

		public MBeansList call() throws Exception {
			
			final String sourceClass = sClassName + ".NodeConnectionCallable";
			final String sourceMethod = "call";
			
			logger.entering(sourceClass, sourceMethod);
			
			try {
				MBeansList mbeansList = new MBeansList(); 
				JMXConnector jmxConnector = null;
				String serverid = null;

				try {
					if (mFarmNode != null) {
						logger.logp(Level.FINE, sourceClass, sourceMethod, "Connecting to new server " + mFarmNode.getServerID());
						// serverid is set before connecting, so the catch block can still report
						// and evict the right server if getJMXConnector fails.
						serverid = mFarmNode.getServerID();
						jmxConnector = getJMXConnector(mFarmNode);
					} else {
						logger.logp(Level.FINE, sourceClass, sourceMethod, "Reusing the connection for " + mServerid);
						jmxConnector = TomcatFarmRuntimeMBeanHandler.this.connectors.get(mServerid);
						serverid = mServerid;
					}
					
					MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();
					
					// With a null query expression, queryNames returns every registered name
					// matching the pattern, so all servers' entries under the same pattern are
					// collected.
					mbeansList.setObjectNames(mbsc.queryNames(mMbeanName, null));
					
					// A new connector is cached only after a successful query, so a node that
					// cannot be queried is never stored; reused connectors are already in the map.
					if (mFarmNode != null) {
						TomcatFarmRuntimeMBeanHandler.this.connectors.put(mFarmNode.getServerID(), jmxConnector);
					}
				} catch (Exception e) {
					// Cleaning up the hashtable in case something abnormal occurred with one of the connections
					// Next time we will try to reconnect to the server
					if (TomcatFarmRuntimeMBeanHandler.this.connectors != null && 
						TomcatFarmRuntimeMBeanHandler.this.connectors.containsKey(serverid)) {
						TomcatFarmRuntimeMBeanHandler.this.connectors.remove(serverid);
					}
					closeConnector(jmxConnector);
					
					// A failing node is reported in the list instead of being thrown, so one
					// unreachable server does not fail the whole farm search.
					mbeansList.addFailingServer(serverid);
		            
					logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception " + e.getLocalizedMessage());
				}

				logger.exiting(sourceClass, sourceMethod, mbeansList);
				return mbeansList;
			} catch (Exception e){
				logger.throwing(sourceClass, sourceMethod, e);
				throw e;
			}
		}
	}

	/**
	 * Ctor
	 * @param hostName host name to get MBeans from
	 */
	public TomcatFarmRuntimeMBeanHandler(String hostName){
		super(hostName);
	}
	
	/**
	 * Ctor
	 */
	public TomcatFarmRuntimeMBeanHandler(){
		this(null);
	}
	
	/**
	 * The second entry is the serverid key of the MBean's name, which is null when the name has no
	 * such key.
	 */
	@Override
	public String[] getMBeanEnvDetail(ObjectName mbean) {
		final String sourceMethod = "getMBeanEnvDetail";
		logger.entering(sClassName, sourceMethod, mbean);
		try {
			String[] env = new String[2];
			env[0] = "Tomcat farm";
			env[1] = mbean.getKeyProperty("serverid");

			logger.exiting(sClassName, sourceMethod, Arrays.asList(env));
			return env;
		} catch (RuntimeException e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}
	
	@Override
	protected MBeanServerConnection getMBeanServerConnection() throws Exception {
		// The farm handler has no single server connection; callers use the ObjectName overload,
		// which picks a connector by serverid.
		return null;
	}

	@Override
	public MBeanServerConnection getMBeanServerConnection(ObjectName objName) throws Exception {
		final String sourceMethod = "getMBeanServerConnection";
		logger.entering(sClassName, sourceMethod, objName);
		
		// The serverid key selects the cached connector, so this fails with an exception until a
		// search has connected to that server, or after the connector was dropped for a failure or
		// pruning.
		String serverid = objName.getKeyProperty("serverid");
		JMXConnector jmxConnector = connectors.get(serverid);
		if (jmxConnector == null) {
			throw new Exception("Impossible to get the connection for " + serverid);
		}
		
		MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();
		
		logger.exiting(sClassName, sourceMethod, mbsc);
		return mbsc;
	}

	@Override
	public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
		final String sourceMethod = "getAvailableProjects";
		logger.entering(sClassName, sourceMethod);
		
		try {
			Set<String> results = new HashSet<String>();
			// "*" as qualifier yields the pattern packageName:type=type,qualifier=*,serverid=*,
			// matching every qualifier on every server.
			MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type);
			Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
			while (iter.hasNext()) {
				// The set removes duplicates: qualifier a registered on two servers gives the
				// single result {a}.
				results.add(iter.next().getKeyProperty("qualifier"));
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
			ObjectName objName = getMBeanQuery(packageName, type, qualifier);
			// The node list is fetched on every call, so nodes added or removed from the farm are
			// seen by the next search.
			FarmNode[] nodes = FarmNodesFactory.getNodesList();
			
			MBeansList result = searchRegisteredMBeans(nodes, objName);
			
			logger.exiting(sClassName, sourceMethod, result);
			return result;
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}
	
	/**
	 * Synchronizing on this uses the same monitor as the synchronized searchRegisteredMBeans, so
	 * the cache cannot be cleared in the middle of a search.
	 */
	@Override
	public void close() throws IOException {
		/**
		 * In the Tomcat implementation the cached connectors are closed here
		 */
		synchronized (this) {
			if (connectors != null) {
				for (JMXConnector jmxConnector : connectors.values()) {
					closeConnector(jmxConnector);
				}
				connectors.clear();
			}
		}
	}
	
	/**
	 * With a qualifier, for example package p, type T, qualifier q, the name is
	 * p:type=T,qualifier=q,serverid=*; without one it is only p:type=T, which has no wildcard.
	 */
	private ObjectName getMBeanQuery(String packageName, String type, String qualifier) throws MalformedObjectNameException {
		final String sourceMethod = "getMBeanQuery";
		logger.entering(sClassName, sourceMethod);
		
		try {
			StringBuilder objName = new StringBuilder(packageName)
				.append(":type=").append(type);
			
			if (qualifier != null){
				objName.append(",qualifier=").append(qualifier);
				objName.append(",serverid=*");
			}
			String result = objName.toString();
			logger.exiting(sClassName, sourceMethod, result);
			
			return new ObjectName(result);
		} catch (RuntimeException e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		} catch (MalformedObjectNameException e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private static JMXConnector getJMXConnector(FarmNode mFarmNode) throws Exception {
		final String sourceMethod = "getJMXConnector";
		logger.entering(sClassName, sourceMethod);

		try {
			String jmxPort = mFarmNode.getJmxPortNumber();
			String jmxHost = mFarmNode.getHost();

			String serverPort = mFarmNode.getTomcatPortNumber();
			
			JMXServiceURL url;
			if (serverPort == null || serverPort.isEmpty()){
				url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi");
			} else {
				url = new JMXServiceURL("service:jmx:rmi://" + jmxHost + ":" + serverPort + "/jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi");
			}
			
			logger.logp(Level.FINE, sClassName, sourceMethod, "JMXServiceURL = " + url);

			logger.info("Establishing RMI connection on " + jmxHost + " with port number " + jmxPort);
			Map<String,String> environment = new HashMap<String,String>();
			// JMXConnectorFactory searches the packages named by this property for the protocol
			// provider before its default ones.
			environment.put("jmx.remote.protocol.provider.pkgs", "com.ibm.ws.jmx.connector.client");
			 
			return JMXConnectorFactory.connect(url, environment);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, sClassName, sourceMethod, "Exception " + e.getLocalizedMessage());
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		} finally {
			logger.exiting(sClassName, sourceMethod);
		}
	}
	
	
	/**
	 * Runs under the instance monitor, so searches and close() do not overlap. The handled set
	 * makes duplicate server ids in the node list produce one query. The executor has a single
	 * thread, so nodes are queried one after another in submission order.
	 */
	private synchronized MBeansList searchRegisteredMBeans(FarmNode[] nodes, ObjectName objName) throws Exception {
		
		final String sourceMethod = "searchRegisteredMBeans";
		logger.entering(sClassName, sourceMethod);
		
		try {
			MBeansList result = new MBeansList();
			
			// The cache is created lazily on the first search, so close() and the callables must
			// allow for it being null before then.
			if (connectors == null) {
				connectors = new Hashtable<String, JMXConnector>();
			}
			
			HashSet<String> handled = new HashSet<String>();
			List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
			ExecutorService exec = Executors.newSingleThreadExecutor();
			
			for (FarmNode node : nodes){
				String serverid = node.getServerID();
				
				if (!handled.contains(serverid)){
					handled.add(serverid);
					
					if (connectors.get(serverid) == null) {
						logger.logp(Level.FINE, sClassName, sourceMethod, "New node detected " + serverid);
						NodeConnectionCallable call = new NodeConnectionCallable(objName, node, null);
						Future<MBeansList> submit = exec.submit(call);
						list.add(submit);
					} else {
						logger.logp(Level.FINE, sClassName, sourceMethod, "Existing node detected " + serverid);
						NodeConnectionCallable call = new NodeConnectionCallable(objName, null, serverid);
						Future<MBeansList> submit = exec.submit(call);
						list.add(submit);
					}
				}
			}
			
			for (Future<MBeansList> future : list) {
				// get() blocks until that node's query finishes; an exception thrown out of a
				// callable aborts the search and skips the pruning below.
				MBeansList mbeans = future.get();
				if (mbeans != null) {
					logger.logp(Level.FINE, sClassName, sourceMethod, "Mbeans found " + mbeans);
					result.add(mbeans);
				}
			}
			
			// Shutdown comes after every future has completed, so no queued query is lost and the
			// worker thread is released.
			exec.shutdown();

			// Pruning step: with cached {s1, s2} and nodes [s1], the connector for s2 is closed
			// and removed because s2 left the farm.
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
				
				if (found == false) {
					logger.logp(Level.FINE, sClassName, sourceMethod, "Connection for " + key + " is no more active");
					closeConnector(connectors.remove(key));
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
		// The node information is fixed and does not depend on which farm nodes were found.
		return new NodeInformation("tomcatServer", "", "");
	}

	protected static Logger logger = Logger.getLogger(TomcatFarmRuntimeMBeanHandler.class.getName());
	protected static String sClassName = TomcatFarmRuntimeMBeanHandler.class.getName();
	
	/**
	 * Contains the JMX connections
	 * Key = server id
	 * Value = JMX connection
	 */
	protected Hashtable<String, JMXConnector> connectors;
}
