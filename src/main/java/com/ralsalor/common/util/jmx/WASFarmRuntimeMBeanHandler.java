/*
 * Finds JMX MBeans across a farm of WebSphere server nodes and keeps one AdminClient per server id
 * in the shared connectors table. getRegisteredMBean builds a wildcard ObjectName pattern and
 * reads the current node list from FarmNodesFactory. searchRegisteredMBeans then runs one
 * NodeConnectionCallable per distinct server id and merges each node's object names, or its
 * failure, into one MBeansList. Each callable either opens a new SOAP AdminClient through
 * getJMXConnector, caching it only after a successful query, or reuses the cached one; any failure
 * evicts the entry. getMBeanServerConnection later finds the cached client from an object name's
 * serverid key and wraps it in AdminClientMBeanServerConnection, so a search must run before
 * connections for a server can be handed out.
 */
package com.ralsalor.common.util.jmx;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ralsalor.common.server.farm.FarmNode;
import com.ralsalor.common.server.farm.FarmNodesFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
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
 * The parameterless getMBeanServerConnection returns null. Callers must use the ObjectName
 * overload, which picks the per-server connection found during the last search.
 */
public class WASFarmRuntimeMBeanHandler extends RuntimeMBeanHandler {
	
	/**
	 * A single static logger is shared by the outer class and both inner classes, so every
	 * entering, exiting and throwing trace from this handler lands here.
	 */
	protected static Logger logger = Logger.getLogger(WASFarmRuntimeMBeanHandler.class.getName());
	/**
	 * Used as the source class in log records of the outer class. AdminClientMBeanServerConnection
	 * declares its own field with the same name, which hides this one inside it.
	 */
	protected static String sClassName = WASFarmRuntimeMBeanHandler.class.getName();
	
	/**
	 * Domain of every query pattern built by getMBeanQuery, and the first element returned by
	 * getMBeanEnvDetail.
	 */
	protected final static String WEBSPHERE_PREFIX = "WebSphere";
	/**
	 * Set to a WASJMXRegister by the constructor; within this class it is used only by the
	 * adapter's unregisterMBean.
	 */
	protected JMXBeanRegister register = null;
	/**
	 * Maps a server id (FarmNode.getServerID, matched against the serverid key of object names) to
	 * its open AdminClient. It stays null until the first searchRegisteredMBeans call creates it.
	 * Hashtable synchronizes each single get, put and remove, which the executor thread and
	 * callers both perform.
	 */
	protected java.util.Hashtable<String, AdminClient> connectors;

	/**
	 * One instance is created per distinct server id on each search. Which of the node or the
	 * server id is non-null decides whether it opens a new connection or reuses a cached one.
	 */
	protected class NodeConnectionCallable implements Callable<MBeansList> {
		
				private ObjectName mMbeanName;
				private FarmNode mFarmNode;
				private String mServerid;
				
				/**
				 * searchRegisteredMBeans always passes exactly one non-null value: the FarmNode
				 * when no connector is cached for that server, otherwise only the server id.
				 */
				NodeConnectionCallable(ObjectName pMBeanName, FarmNode pFarmNode, String pServerid) {
					mMbeanName = pMBeanName;
					mFarmNode = pFarmNode;
					mServerid = pServerid;
				}
	
				/**
				 * The inner try catches every Exception from connecting or querying and turns it
				 * into a failing-server entry. A broken node therefore produces a normal result,
				 * not a failed Future, and the other nodes' results still get merged.
				 */
				public MBeansList call() throws Exception {
					String sourceClass = sClassName + ".NodeConnectionCallable";
					String sourceMethod = "call";

					logger.entering(sourceClass, "call");

					try {
						MBeansList result = new MBeansList();

						AdminClient jmxConnector = null;
						String serverid = null;
						try {

							// A non-null farm node means no cached connector existed when the
							// search began, so a fresh AdminClient is built from the node's host,
							// port and credentials.
							if (mFarmNode != null) {
								logger.logp(java.util.logging.Level.FINE, sourceClass, "call", "Connecting to new server " + mFarmNode.getServerID());
								serverid = mFarmNode.getServerID();
								jmxConnector = getJMXConnector(mFarmNode);

							} else {
								logger.logp(java.util.logging.Level.FINE, sourceClass, "call", "Reusing the connection for " + mServerid);
								// If the entry has been removed since the search checked it, this
								// gives null. queryNames then throws, and the catch below reports
								// this server as failing.
								jmxConnector = connectors.get(mServerid);
								serverid = mServerid;
							}

							// A null QueryExp means every MBean whose name matches the pattern is
							// returned. The pattern carries wildcards for cell, node, process and
							// serverid.
							result.setObjectNames(jmxConnector.queryNames(mMbeanName, null));

							// The new connector is cached only after its first query succeeds. A
							// node whose first query fails is never cached, so the next search
							// treats it as new again and reconnects.
							if (mFarmNode != null) {
								connectors.put(mFarmNode.getServerID(), jmxConnector);
							}
						} catch (Exception e) {
							// something is wrong with this farm node.
							// mark it as failed
							// remove it from the connectors list
							if (connectors != null) {
								// Evicting the entry makes the next search reach this server
								// through the new-connection path instead of reusing a connector
								// that just failed.
								if (connectors.containsKey(serverid))
									connectors.remove(serverid);
							}
							// serverid is assigned before the connect or query can throw, so the
							// failing entry carries this node's id. A failure while reading it
							// from the node leaves it null.
							result.addFailingServer(serverid);
							logger.logp(java.util.logging.Level.SEVERE, sourceClass, "call", "Exception " + e.getLocalizedMessage());
						}
						logger.exiting(sourceClass, "call", result);
						return result;
					} catch (Exception e) {
						// Only failures outside the inner try, such as from creating the
						// MBeansList or from logging, reach here. They are traced and rethrown,
						// which makes Future.get in searchRegisteredMBeans throw
						// ExecutionException.
						logger.throwing(sourceClass, "call", e);
						throw e;
					}

				}
			}

	/**
	 * Adapts a WebSphere AdminClient to the standard MBeanServerConnection interface, so callers
	 * can use plain JMX calls on a farm node. Most methods forward to the AdminClient; the checked
	 * ConnectorException is translated because MBeanServerConnection cannot declare it.
	 */
	class AdminClientMBeanServerConnection implements MBeanServerConnection {

        private final AdminClient adminClient;
        /**
         * Hides the outer sClassName, so log records from this adapter use this nested class's
         * binary name with the suffix added in each method.
         */
        private final String sClassName = AdminClientMBeanServerConnection.class.getName();

        AdminClientMBeanServerConnection(AdminClient adminclient) {
        	this.adminClient = adminclient;
        }
        
        /**
         * None of the four createMBean overloads is supported. Each throws the unchecked
         * UnsupportedOperationException instead of any declared JMX exception.
         */
        public ObjectInstance createMBean(String className, ObjectName name) throws ReflectionException, InstanceAlreadyExistsException, 
        		MBeanRegistrationException, MBeanException, NotCompliantMBeanException, IOException {
            throw new UnsupportedOperationException();
        }
        
        public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws ReflectionException, InstanceAlreadyExistsException,
        		MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException, IOException {
            throw new UnsupportedOperationException();
        }
        
        public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) 
        		throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,
        		MBeanException, NotCompliantMBeanException, IOException {
            throw new UnsupportedOperationException();
        }        
        
        public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) 
        		throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, 
        		NotCompliantMBeanException, InstanceNotFoundException, IOException {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Unregistration goes to the handler's local register object, not to the remote
         * AdminClient the other methods use.
         */
        public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException, IOException {
            register.unregister(name);
        }
        
        /**
         * Shows the pattern every forwarding method follows. Runtime and declared JMX exceptions
         * pass through unchanged after a throwing trace. ConnectorException is logged at FINE with
         * its stack and replaced by an IOException that keeps only the message, not the cause.
         */
        public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getObjectInstance";

			logger.entering(sourceClass, "getObjectInstance", name);
			try {
				return adminClient.getObjectInstance(name);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "getObjectInstance", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "getObjectInstance", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getObjectInstance", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getObjectInstance", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getObjectInstance");
			}
		}
        
        /**
         * Forwards the name pattern and query unchanged. Connector failures surface as
         * IOException, like every other forwarding method except invoke.
         */
        public Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query) throws IOException {
			
			String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "queryMBeans";
			
			logger.entering(sourceClass, "queryMBeans", new Object[] { name, query });
			
			try {
				return adminClient.queryMBeans(name, query);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "queryMBeans", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "queryMBeans", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "queryMBeans", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "queryMBeans");
			}
        }
        
        /**
         * Same forwarding as queryMBeans but returns only names. NodeConnectionCallable calls
         * queryNames directly on the AdminClient, so this variant serves callers of
         * getMBeanServerConnection.
         */
        public Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws IOException {
			
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "queryNames";
			
			logger.entering(sourceClass, "queryNames", new Object[] { name, query });
			
			try {
				 return adminClient.queryNames(name, query);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "queryNames", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "queryNames", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "queryNames", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "queryNames");
			}
			
        }
        
        /**
         * Returns the remote AdminClient's answer, so a name registered only in the local register
         * is not reflected here.
         */
        public boolean isRegistered(ObjectName name) throws IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "isRegistered";
			
			logger.entering(sourceClass, "isRegistered", name);
			
			try {
				return adminClient.isRegistered(name);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "isRegistered", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "isRegistered", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "isRegistered", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "isRegistered");
			}
        }

        /**
         * The count comes from the remote server behind this AdminClient, not from the whole farm.
         */
        public Integer getMBeanCount() throws IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getMBeanCount";
			
			logger.entering(sourceClass, "getMBeanCount");
			
        	try {
				return adminClient.getMBeanCount();
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "getMBeanCount", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getMBeanCount", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getMBeanCount", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getMBeanCount");
			}
        }

        /**
         * All four JMX exceptions the interface declares are rethrown as they are; only a
         * connector failure is converted to IOException.
         */
        public Object getAttribute(ObjectName name, String attribute) 
        		throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getAttribute";
			
			logger.entering(sourceClass, "getAttribute", new Object[] { name, attribute });
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getAttribute", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getAttribute", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getAttribute");
			}
        }
        
        /**
         * The attribute array is logged through Arrays.toString, so the trace shows the names
         * instead of the array's identity.
         */
        public AttributeList getAttributes(ObjectName name, String[] attributes)
        		throws InstanceNotFoundException, ReflectionException, IOException {
			
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getAttributes";
			
			logger.entering(sourceClass, "getAttributes", new Object[] { name, Arrays.toString(attributes) });
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getAttributes", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getAttributes", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getAttributes");
			}
        }

        /**
         * Five declared exception types pass through unchanged. Nothing is returned, so a
         * connector failure is the only way an unapplied write becomes visible as IOException.
         */
        public void setAttribute(ObjectName name, Attribute attribute)
        		throws InstanceNotFoundException, AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException,IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "setAttribute";
			
			logger.entering(sourceClass, "setAttribute", new Object[] { name, attribute });
			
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
			} catch (InvalidAttributeValueException e) {
				logger.throwing(sClassName, "setAttribute", e);
				throw e;
			} catch (MBeanException e) {
				logger.throwing(sClassName, "setAttribute", e);
				throw e;
			} catch (ReflectionException e) {
				logger.throwing(sClassName, "setAttribute", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "setAttribute", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "setAttribute", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "setAttribute");
			}
        }
        
        /**
         * Under the JMX contract the returned list holds the attributes actually set, which may be
         * fewer than were passed in.
         */
        public AttributeList setAttributes(ObjectName name, AttributeList attributes) 
        		throws InstanceNotFoundException, ReflectionException, IOException {
			
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "setAttributes";
			
			logger.entering(sourceClass, "setAttributes", new Object[] { name, attributes });
			
			try {
				return adminClient.setAttributes(name, attributes);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "setAttributes", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "setAttributes", e);
				throw e;
			} catch (ReflectionException e) {
				logger.throwing(sClassName, "setAttributes", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "setAttributes", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "setAttributes", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "setAttributes");
			}
        }

        /**
         * Unlike the other methods, a connector failure becomes an MBeanException that wraps the
         * ConnectorException as its cause. Only the name and operation are logged, not params or
         * signature.
         */
        public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
        		throws InstanceNotFoundException, MBeanException, ReflectionException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "invoke";
			
			logger.entering(sourceClass, "invoke", new Object[] { name, operationName });
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "invoke", ex.getMessage(), ex);
				MBeanException e = new MBeanException(ex, ex.getMessage());
				logger.throwing(sClassName, "invoke", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "invoke");
			}
        }

        /**
         * Forwards to the AdminClient; connector failures become IOException with the original
         * message.
         */
        public String getDefaultDomain() throws IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getDefaultDomain";
			
			logger.entering(sourceClass, "getDefaultDomain");
			
        	try {
				return adminClient.getDefaultDomain();
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "getDefaultDomain", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getDefaultDomain", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getDefaultDomain", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getDefaultDomain");
			}
        }
        
        /**
         * Always returns a one-element array holding the domain name the AdminClient reports,
         * rather than collecting the domains of the registered MBeans.
         */
        public String[] getDomains() throws IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getDomains";
			
			logger.entering(sourceClass, "getDomains");
			
			try {
				String res[] = new String[1];
				res[0] = adminClient.getDomainName();
				return res;
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "getDomains", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getDomains", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getDomains", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getDomains");
			}
        }

        /**
         * The listener object is handed to the AdminClient, which delivers the remote
         * notifications to it.
         */
        public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
        		throws InstanceNotFoundException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "addNotificationListener";
			
			logger.entering(sourceClass, "addNotificationListener", new Object[] { name, listener, filter, handback });
			
			try {
				adminClient.addNotificationListener(name, listener, filter, handback);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "addNotificationListener", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "addNotificationListener", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "addNotificationListener", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sourceClass, "addNotificationListener", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "addNotificationListener");
			}
        }
     
        /**
         * Variant where the listener is itself an MBean, identified by its ObjectName, on the
         * remote server.
         */
        public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
        		throws InstanceNotFoundException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "addNotificationListener";
			
			logger.entering(sourceClass, "addNotificationListener", new Object[] { name, listener, filter, handback });
			
			try{
            	adminClient.addNotificationListener(name, listener, filter, handback);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "addNotificationListener", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "addNotificationListener", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "addNotificationListener", ex.getMessage(), ex);
				IOException e =  new IOException(ex.getMessage());
				logger.throwing(sourceClass, "addNotificationListener", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "addNotificationListener");
			}
        }
        
        /**
         * Removes every registration of the listener MBean on this name; ListenerNotFoundException
         * passes through unchanged when there is none.
         */
        public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException,ListenerNotFoundException, IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "removeNotificationListener";
			
			logger.entering(sourceClass, "removeNotificationListener", new Object[] { name, listener });
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "removeNotificationListener", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "removeNotificationListener");
			}
        }
        
        /**
         * Removes only the registration that matches this exact listener, filter and handback
         * triple.
         */
        public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
        		throws InstanceNotFoundException, ListenerNotFoundException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "removeNotificationListener";
			
			logger.entering(sourceClass, "removeNotificationListener", new Object[] { name, listener, filter, handback });
			
			try {
				adminClient.removeNotificationListener(name, listener, filter, handback);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} catch (ListenerNotFoundException e) {
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "removeNotificationListener", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "removeNotificationListener");
			}
        }
        
        /**
         * Removes all registrations of this listener object on the given name, whatever filter or
         * handback they used.
         */
        public void removeNotificationListener(ObjectName name, NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException, IOException {
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "removeNotificationListener";
			
			logger.entering(sourceClass, "removeNotificationListener", new Object[] { name, listener });
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "removeNotificationListener", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "removeNotificationListener", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "removeNotificationListener");
			}
        }
        
        /**
         * The filter-and-handback removal for listener objects is not supported and always throws
         * UnsupportedOperationException. Callers must use the two-argument form instead.
         */
        public void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
        		throws InstanceNotFoundException, ListenerNotFoundException, IOException {
            throw new UnsupportedOperationException();
        } 
        
        /**
         * Introspection and reflection failures pass through as they are; only connector failures
         * become IOException.
         */
        public MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, 
        		ReflectionException, IOException { 
        	
        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "getMBeanInfo";
			
			logger.entering(sourceClass, "getMBeanInfo", name);
			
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
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "getMBeanInfo", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "getMBeanInfo", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "getMBeanInfo");
			}
        }
        
        /**
         * Only the name is logged on entry, not the class name being tested.
         */
        public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException, IOException {

        	String sourceClass = sClassName + ".AdminClientMBeanServerConnection";
			String sourceMethod = "isInstanceOf";
			
			logger.entering(sourceClass, "isInstanceOf", name);
			
        	try {
				return adminClient.isInstanceOf(name, className);
			} catch (RuntimeException e) {
				logger.throwing(sClassName, "isInstanceOf", e);
				throw e;
			} catch (InstanceNotFoundException e) {
				logger.throwing(sClassName, "isInstanceOf", e);
				throw e;
			} catch (ConnectorException ex) {
				logger.logp(java.util.logging.Level.FINE, sourceClass, "isInstanceOf", ex.getMessage(), ex);
				IOException e = new IOException(ex.getMessage());
				logger.throwing(sClassName, "isInstanceOf", e);
				throw e;
			} finally {
				logger.exiting(sourceClass, "isInstanceOf");
			}
        }
	}
	
	/**
	 * The host name is passed to the parent class. Farm connections themselves come from FarmNode
	 * data during a search, not from this host.
	 */
	public WASFarmRuntimeMBeanHandler(String hostName){
		super(hostName);
		register = new WASJMXRegister();
	}

	/**
	 * Delegates with a null host name.
	 */
	public WASFarmRuntimeMBeanHandler()  {
		this(null);
	}
	
	/**
	 * No handler-wide connection exists; every connection belongs to one farm server and is
	 * obtained through the ObjectName overload.
	 */
	@Override
	protected MBeanServerConnection getMBeanServerConnection()
			throws Exception {
// Connector is established only per farm node
		return null;
	}

	/**
	 * Returns a new adapter on each call, and all adapters for the same server share one cached
	 * AdminClient. For example, an object name with serverid=s1 gives an adapter over
	 * connectors.get("s1") if the last search cached s1, and throws otherwise.
	 */
	@Override
	public MBeanServerConnection getMBeanServerConnection(ObjectName objName) throws Exception {
		String sourceMethod = "getMBeanServerConnection";
		logger.entering(sClassName, "getMBeanServerConnection", objName);
		try {
			// connectors must already exist, which means searchRegisteredMBeans has run at least
			// once. A name without a serverid key gives null, and Hashtable.get(null) throws
			// NullPointerException rather than the exception below.
			String serverid = objName.getKeyProperty("serverid");
			AdminClient jmxConnector = connectors.get(serverid);
			if (jmxConnector == null) {
				throw new Exception("Impossible to get the connection for " + serverid);
			}
			MBeanServerConnection mbsc = new AdminClientMBeanServerConnection(jmxConnector);
    		logger.exiting(sClassName, "getMBeanServerConnection", mbsc);
			return mbsc;
		} catch (Exception e) {
			logger.throwing(sClassName, "getMBeanServerConnection", e);
			throw e;
		}
	}
	

	/**
	 * Searches all MBeans of the given type with name wildcard "*" and keeps only each name key,
	 * so duplicates collapse. For example, name=A on servers s1 and s2 plus name=B on s1 gives {A,
	 * B}. Failing servers simply add nothing to the set.
	 */
	@Override
	public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
		String sourceMethod = "getAvailableProjects";
		logger.entering(sClassName,"getAvailableProjects");
		
		try {
			Set<String> results = new HashSet<String>();
			MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type);
			Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
			while (iter.hasNext()) {
				results.add(iter.next().getKeyProperty("name"));
			}
			logger.exiting(sClassName,"getAvailableProjects", results);
			return results;
		} catch (Exception e) {
			logger.throwing(sClassName,"getAvailableProjects", e);
		    throw e;
		}
	}

	/**
	 * The node list is read again on every call, so added or removed farm nodes take effect on the
	 * next search. Only RuntimeException is traced here; checked exceptions from building the
	 * pattern or from the search propagate without a throwing record at this level.
	 */
	@Override
	public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {

		String sourceMethod = "getRegisteredMBean";
		logger.entering(sClassName,"getRegisteredMBean");
		
		try {
		
			ObjectName objName = getMBeanQuery(packageName, type, qualifier);
		    FarmNode[] nodes = FarmNodesFactory.getNodesList();
	
		    MBeansList result = searchRegisteredMBeans(nodes, objName);
	
			logger.exiting(sClassName,"getRegisteredMBean", result);
			
		    return result;
		}catch (RuntimeException e) {

			logger.throwing(sClassName, "getRegisteredMBean", e);
			throw e;
		
		}
	}
	
	/**
	 * Always returns five elements in the order prefix, cell, node, process, serverid. Any key
	 * missing from the name yields null in its slot, for example {"WebSphere", "c1", "n1", "p1",
	 * null} when there is no serverid key.
	 */
	@Override
	public String[] getMBeanEnvDetail(ObjectName mbean) {
		String[] env = new String[5];
		env[0] = WEBSPHERE_PREFIX;
		env[1] = mbean.getKeyProperty("cell");
		env[2] = mbean.getKeyProperty("node");
		env[3] = mbean.getKeyProperty("process");
		env[4] = mbean.getKeyProperty("serverid");
		return env;
	}
		
	/**
	 * Does nothing: cached AdminClients stay in connectors and are still used by later searches.
	 */
	@Override
	public void close() throws IOException {
	
	}
	
	/**
	 * Builds the search pattern from the type and name. For example, type "Foo" and name "*" give
	 * WebSphere:type=Foo,name=*,cell=*,node=*,process=*,serverid=*. Without a trailing ",*" the
	 * pattern matches only MBeans whose key set is exactly these keys.
	 */
	private  ObjectName getMBeanQuery(String packageName, String type, String name) throws MalformedObjectNameException {
					
		String sourceMethod = "getMBeanQuery";
		logger.entering(sClassName,"getMBeanQuery");
		
		try {		
			StringBuffer nameString = new StringBuffer(WEBSPHERE_PREFIX);
			nameString.append(":type=").append(type);
			// A null name leaves the name key out entirely, so only MBeans that have no name key
			// can match.
			if (name != null)
				nameString.append(",name=").append(name);
			nameString.append(",cell=*");
			nameString.append(",node=*");
			nameString.append(",process=*");
			nameString.append(",serverid=*");
		
			String result = nameString.toString();
			
			logger.exiting(sClassName,"getMBeanQuery", result);	
			// The ObjectName constructor throws MalformedObjectNameException when the type or name
			// contains characters that break the key=value syntax, such as a comma or equals sign.
			return new ObjectName(result);
		} catch (RuntimeException e) {
			logger.throwing(sClassName,"getMBeanQuery", e);	
			throw e;
		} catch (MalformedObjectNameException e) {
			logger.throwing(sClassName,"getMBeanQuery", e);	
			throw e;
		}
	}
	
	/**
	 * Static, so it depends only on the node passed in. Properties.setProperty throws
	 * NullPointerException for a null value, so a node missing its host, port, user or password
	 * fails here, and the calling NodeConnectionCallable reports that server as failing.
	 */
	private static AdminClient getJMXConnector(FarmNode mFarmNode) throws Exception {
		String sourceMethod = "getJMXConnector";
		logger.entering(sClassName,"getJMXConnector");
		try{
			String hostname = mFarmNode.getHost();
			String portNumber = mFarmNode.getJmxPortNumber();
			String connType = "SOAP";
			String userName = mFarmNode.getAdminUser();
			String pwd = mFarmNode.getAdminPassword();
			Properties props = new Properties();
			props.setProperty("host", hostname);
			props.setProperty("port", portNumber);
			props.setProperty("type", connType);
			props.setProperty("username", userName);
			props.setProperty("password", pwd);
			// A SOAP connection with security enabled sends the node's admin user and password to
			// the remote server on connect.
			props.setProperty("securityEnabled", "true");
			props.setProperty("cacheDisabled", "false");
			
			logger.info("Establishing " + connType + " connection on " + hostname + " with port number " + portNumber);
			return AdminClientFactory.createAdminClient(props);
		} catch (Exception e) {
			logger.throwing(sClassName,"getJMXConnector", e);	
			throw e;
		} finally {
			logger.exiting(sClassName,"getJMXConnector");	
		}
	}
	
	/**
	 * Synchronized on the handler, so only one search at a time runs the sequence of creating,
	 * using and pruning entries in connectors.
	 */
	private synchronized MBeansList searchRegisteredMBeans(FarmNode[] nodes, ObjectName objName) throws Exception {

		String sourceMethod = "searchRegisteredMBeans";
		logger.entering(sClassName,"searchRegisteredMBeans");
		
		try {
		
			MBeansList result = new MBeansList();
			
	
			
			// This lazy creation is the only place connectors is set, which is why
			// getMBeanServerConnection needs a prior search.
			if ( connectors == null)
				connectors = new Hashtable<String, AdminClient>();
			// Server ids already queried in this search. If two FarmNode entries share a server
			// id, only the first one is queried.
			HashSet<String> handled = new HashSet<String>();
			
			List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
			// A single worker thread runs the callables one after another, in submission order, so
			// the nodes are queried in sequence rather than at the same time.
			ExecutorService exec = Executors.newSingleThreadExecutor();
			for ( FarmNode node : nodes ) {
				String serverid = node.getServerID();
				if ( !handled.contains(serverid)) {
					handled.add(serverid);
					// The cache state at submit time picks the mode. For example, s1 cached and s2
					// not gives a reuse callable for s1 and a connect callable for s2.
					if ( connectors.get(serverid) == null ) {
						logger.logp(java.util.logging.Level.FINE, sClassName, "searchRegisteredMBeans", "New node detected " + serverid);
						NodeConnectionCallable call = new NodeConnectionCallable( objName, node, null );
						Future<MBeansList> submit = exec.submit(call);
						list.add(submit);
					} else {
						logger.logp(java.util.logging.Level.FINE, sClassName, "searchRegisteredMBeans", "Existing node detected " + serverid);
						NodeConnectionCallable call = new NodeConnectionCallable( objName, null,  serverid);
						Future<MBeansList> submit = exec.submit(call);
						list.add(submit);
					}
					
				}
			}
			
			// Future.get blocks until each node finishes, and results are merged in node order. An
			// exception thrown outside the callable's inner try arrives here as ExecutionException
			// and aborts the whole search.
			for ( Future<MBeansList> future : list ) {
				MBeansList mbeans = future.get();
				if ( mbeans != null ) {
					logger.logp(java.util.logging.Level.FINE, sClassName, "searchRegisteredMBeans","Mbeans found " + mbeans);
					result.add(mbeans);
				}
			}
			
			// Lets the worker thread finish once its queue is empty. All futures are already
			// complete, so no work is lost.
			exec.shutdown();
			
			// Remove unknown instances
			Enumeration<String> enumKey = connectors.keys();
			while ( enumKey.hasMoreElements()) {
				String key = enumKey.nextElement();
				boolean found = false;
				for ( FarmNode node : nodes ) {
					String serverid = node.getServerID();
					if ( key.equals(serverid) ) {
						found = true;
						break;
					}
				}
				if (!found) {
					logger.logp(java.util.logging.Level.FINE, sClassName, "searchRegisteredMBeans", "Connection for " + key + " is no more active");
					connectors.remove(key);
				}
			}
			
	
			// The merged list holds object names from every reachable node and the ids of servers
			// that failed.
			return result;
		} catch (Exception e) {
			logger.throwing(sClassName,"searchRegisteredMBeans", e);	
			throw e;
		} finally {
			logger.exiting(sClassName,"searchRegisteredMBeans");	
		}
	}

	/**
	 * Describes the local server process, not a farm node. Each name comes from the AdminService
	 * first, then from the WAS_ system property, then from the plain property. For example, a null
	 * process name with WAS_SERVER_NAME unset and serverName=x gives x. Any name can still end up
	 * null.
	 */
	@Override
	public com.ralsalor.common.type.NodeInformation getNodeInformation() {
		AdminService adminService = AdminServiceFactory.getAdminService();
		String cellName = adminService.getCellName();
		String serverName = adminService.getProcessName();
		if ( serverName == null )
			serverName = System.getProperty("WAS_SERVER_NAME");
		if ( serverName == null )
			serverName = System.getProperty("serverName");
		String nodeName = adminService.getNodeName();
		if ( nodeName == null )
			nodeName = System.getProperty("WAS_NODE_NAME");
		if ( nodeName == null )
			nodeName = System.getProperty("nodeName");
		if ( cellName == null )
			cellName = System.getProperty("WAS_CELL_NAME");
		if ( cellName == null )
			cellName = System.getProperty("cellName");
		return new com.ralsalor.common.type.NodeInformation(serverName, nodeName, cellName);
	}
}
