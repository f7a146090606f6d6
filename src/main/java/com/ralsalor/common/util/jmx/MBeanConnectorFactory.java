package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * This classes is responsible for returning JMX connections to various MBeans in the server environment. 
 * It makes use of a mbean handler for retrieving the right connections.
 */
public class MBeanConnectorFactory {
    
	private static final Logger logger = Logger.getLogger(MBeanConnectorFactory.class.getName());
	private static final String sClassName = MBeanConnectorFactory.class.getName();
	/**
	 * Only one handler is cached for the whole JVM; every call to getRuntimeMBeanHandler may
	 * replace it when the detected runtime branch calls for a different handler class.
	 */
	private static RuntimeMBeanHandler mbeanHandler = null;
	private MBeanConnectorFactory(){}
	
	
	/**
	 * Returns a list of MBeans on the server that fulfill the given parameters.
	 */
	public static MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
		final String sourceMethod = "getRegisteredMbean";
		logger.entering(sClassName, sourceMethod, new Object[]{qualifier, packageName, type});
		try {
		    // A null host name lets the farm and collective branches apply; only LOCAL_HOST forces
		    // the single-server handlers.
		    MBeansList mbeansList = getRuntimeMBeanHandler(null).getRegisteredMBean(qualifier, packageName, type);
			logger.exiting(sClassName, sourceMethod, mbeansList);
			return mbeansList;
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	/**
	 * Given an mbeanType and objectName, returns a proxy for this MBean.
	 * 
	 * @param <T> class representing the type of MXBean in the target MBean server. 
	 * @param objectName The name of the MXBean within the target MBean server.
	 * @param clazz The MXBean interface that the proxy implements. 
	 * @return A proxy.
	 */
	public static <T> T getMBeanProxy(ObjectName objectName, Class<T> clazz) throws Exception {
		String sourceMethod = "getMBeanProxy";
		logger.entering(sClassName, sourceMethod, new Object[]{objectName, clazz.getName()});
		MBeanServerConnection mbsc = null;
		T mbeanProxy;
		try {
			RuntimeMBeanHandler handler = getRuntimeMBeanHandler(null); 
			boolean isFarm = RuntimeDetector.isFarm();
			// A stand-alone server, or a Liberty server outside a collective, uses the handler's
			// default connection. Farms and Liberty collectives must find the server that hosts
			// this particular MBean.
			if ((!isFarm) && (!(RuntimeDetector.isLiberty() && RuntimeDetector.isCluster())))
			{
				mbsc = handler.getMBeanServerConnection();
			} else {
			// The base handler returns null here unless the subclass overrides it, so the proxy
			// would then be built on a null connection.
			mbsc = handler.getMBeanServerConnection(objectName);
			}
			// The proxy is lazy: JMX.newMXBeanProxy does not contact the server, so an unreachable
			// or missing MBean shows up only on the first call through the proxy.
			mbeanProxy = JMX.newMXBeanProxy(mbsc, objectName, clazz);
		} catch (Exception ex) {
			logger.throwing(sClassName, sourceMethod, ex);
			throw ex;
		} finally {
			logger.exiting(sClassName, sourceMethod);
		}
		return mbeanProxy;
	}
    /*
	 * Get mbean proxy connection to local server
	 */
    public static <T> T getLocalMBeanProxy(ObjectName objectName, Class<T> clazz) throws Exception {
            String sourceMethod = "getLocalMBeanProxy";
            logger.entering(sClassName, sourceMethod, new Object[]{objectName, clazz.getName()});
            MBeanServerConnection mbsc = null;
            T mbeanProxy;
            try {
            	// Passing LOCAL_HOST skips every farm and collective branch, so the handler
            	// reaches the server this code runs in, even inside a farm.
            	RuntimeMBeanHandler handler = getRuntimeMBeanHandler("localhost"); 
                mbsc = handler.getMBeanServerConnection();
                mbeanProxy = JMX.newMXBeanProxy(mbsc, objectName, clazz);
            } catch (Exception ex) {
                    logger.throwing(sClassName, sourceMethod, ex);
                    throw ex;
            } finally {
            	logger.exiting(sClassName, sourceMethod);
            }
            return mbeanProxy;
    }
	
	/**
	 * Returns the appropriate RuntimMBeanHandler dependent on the detected runtime type.
	 */
	private static RuntimeMBeanHandler getRuntimeMBeanHandler(String hostName) throws Exception {
        
		// Branch order matters: the farm and collective checks must come before the plain runtime
		// checks, because a farm server also answers true to isLiberty, isTomcat or isWAS.
		if ( RuntimeDetector.isLiberty() && RuntimeDetector.isFarm() && !RuntimeMBeanHandler.LOCAL_HOST.equals(hostName)) {
		     // Set Liberty farm JMX implementation
		    if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(LibertyFarmRuntimeMBeanHandler.class))) {
		         mbeanHandler = new LibertyFarmRuntimeMBeanHandler(hostName);
		    }
                    logger.info("Detected Liberty farm runtime");
                    return mbeanHandler;
		} else if ( RuntimeDetector.isLiberty() && RuntimeDetector.isCluster() && !RuntimeMBeanHandler.LOCAL_HOST.equals(hostName)) {
		    // Set Liberty collective JMX implementation
                    if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(LibertyCollectiveRuntimeMBeanHandler.class))) {
                         mbeanHandler = new LibertyCollectiveRuntimeMBeanHandler(hostName);
                    }
                    logger.info("Detected Liberty Collective runtime");
                    return mbeanHandler;
		} else if (RuntimeDetector.isTomcat(null) && RuntimeDetector.isFarm() && !RuntimeMBeanHandler.LOCAL_HOST.equals(hostName)) {
		    // Set Tomcat farm JMX implementation
                    if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(TomcatFarmRuntimeMBeanHandler.class))) {
                    	mbeanHandler = new TomcatFarmRuntimeMBeanHandler(hostName);
                    }
                    logger.info("Detected Tomcat farm runtime");
                    return mbeanHandler;
		} else if (RuntimeDetector.isWAS(null) && RuntimeDetector.isFarm() && !RuntimeMBeanHandler.LOCAL_HOST.equals(hostName)) {
                    // Set WAS farm JMX implementation
                    if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(WASFarmRuntimeMBeanHandler.class))) {
                        mbeanHandler = new WASFarmRuntimeMBeanHandler(hostName);
                    }
                    logger.info("Detected WAS farm runtime");
                    return mbeanHandler;
	    } else if (RuntimeDetector.isLiberty()) {
            logger.fine("Detected Liberty profile runtime");
			if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(LibertyRuntimeMBeanHandler.class))) {
			    mbeanHandler = new LibertyRuntimeMBeanHandler(hostName);
			}
			return mbeanHandler;
		} else if (RuntimeDetector.isTomcat(null)) {
			logger.fine("found Tomcat runtime");
            if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(TomcatRuntimeMBeanHandler.class))) {
            	mbeanHandler = new TomcatRuntimeMBeanHandler(hostName);
            }
            return mbeanHandler;		
		} else if (RuntimeDetector.isWAS(null)) {
			logger.fine("found WAS runtime");
            if (mbeanHandler == null || (mbeanHandler != null && !mbeanHandler.getClass().equals(WASRuntimeMBeanHandler.class))) {
            	mbeanHandler = new WASRuntimeMBeanHandler(hostName);
            }
            return mbeanHandler;
	    } else {
			// Reached when none of Liberty, Tomcat or WAS is detected.
			throw new Exception("Unsupported runtime detected");
		}
	}
	
	/**
	 * Returns the project names that are available on the runtime
	 */
	public static Set<String> getAvailableProjects(String packageName, String type) throws Exception {
		final String sourceMethod = "getAvailableProjects";
		logger.entering(sClassName, sourceMethod, new Object[]{packageName, type});
		try {
		    Set<String> projects = getRuntimeMBeanHandler(null).getAvailableProjects(packageName, type);
			logger.exiting(sClassName, sourceMethod, projects);
			return projects;
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}
	
	/**
     * Returns the adminService MBean on the same node as the AdminService MBean from which the passed-in 
     * ObjectName originated from.
     *
     * If MBeans are registered on the passed-in MBean server then method will first try finding the Admin MBean 
     * local to the passed-in localMbean
     * 
     * @param packageName
     * @param type
     * @param localMbean MBean from which we should obtain the AdminService Mbean
     * @return the AdminService MBean on the same node as the passed-in localMbean
     */
    public static ObjectName getAdminServiceMBean(String packageName, String type, ObjectName localMbean) {
		final String sourceMethod = "getAdminServiceMBean";
    	// localMbean must not be null, because toString() is called on it before any other check.
    	logger.entering(sClassName, sourceMethod, new Object[]{packageName, type, localMbean.toString()});
    	try {
    		ObjectName adminServiceMbean = null;
    		
    		// if MBeans are registered then the following instructions will bring the Mbeans we need
    		try {
    			// get node name to where passed-in localMbean belongs to
    			String nodeName = localMbean.getKeyProperty("node");
    			logger.logp(Level.FINE, sClassName, sourceMethod, "Node name = " + nodeName);
    			
    			// The qualifier "*" asks the handler for the matching MBeans on every reachable
    			// server, not only the local one.
    			Set<ObjectName> registeredMBeans = getRuntimeMBeanHandler(null).getRegisteredMBean("*", packageName, type).getObjectNames();
    			if (!registeredMBeans.isEmpty()) {
    				boolean isLocalMbeanRegistered = false;
    				Iterator<ObjectName> iter = registeredMBeans.iterator();
					while (iter.hasNext()){
						ObjectName objectName = iter.next();
						logger.logp(Level.FINE, sClassName, sourceMethod, "MBean object name = " + objectName);
						
						// If the passed-in MBean is registered then just use it
						if (objectName.toString().equals(localMbean.toString())) {
							isLocalMbeanRegistered = true;
							break;
						}
						// Try finding MBean belonging to the same node as the passed-in local Mbean MBean
						if ((nodeName != null) && (nodeName.equals(objectName.getKeyProperty("node")))) {
							adminServiceMbean = objectName;	
						}
					}
					if (isLocalMbeanRegistered) {
						adminServiceMbean = localMbean;
					}
					
					// If no MBeans found on the same node then return any random Admin MBean
					if (adminServiceMbean == null) {
						Random randomGenerator = new Random();
						int index = randomGenerator.nextInt(registeredMBeans.size());
						List<ObjectName> list = new ArrayList<ObjectName>(registeredMBeans);
						adminServiceMbean = list.get(index);						
					}
    			} else {
    				// If not other Admin MBeans registered then just use the passed-in Mbean   				
    				adminServiceMbean = localMbean;
    			}
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		}

    		logger.exiting(sClassName, sourceMethod, adminServiceMbean);
    		return adminServiceMbean;
    	} catch (RuntimeException e) {
    		logger.throwing(sClassName, sourceMethod, e);
    		throw e;
    	}
    }
    
    /**
     * Returns detail of the environment where the MBean Server is running. 	
     * @param mbean ObjectName of a registered MBean
     * @return Env. detail encoded in array of string
     * @throws Exception 
     */
    public static String[] getMBeanEnvDetail(ObjectName mbean) throws Exception {
    	final String sourceMethod = "getMBeanEnvDetail";
    	logger.entering(sClassName, sourceMethod, new Object[]{mbean});
    	try {
    		String[] mbeanEnv = getRuntimeMBeanHandler(null).getMBeanEnvDetail(mbean);
    		logger.exiting(sClassName, sourceMethod, mbeanEnv);
    		return mbeanEnv;
    	} catch (Exception e) {
    		logger.throwing(sClassName, sourceMethod, e);
    		throw e;
    	}
    }
    
    /**
     * close the current jmx connection handler.
     * @throws Exception 
     */
    public static void close() throws Exception {
    	final String sourceMethod = "close";
    	logger.entering(sClassName, sourceMethod);
    	try {
                // This may first replace the cached handler, so it can close a different handler
                // than the one last used.
                getRuntimeMBeanHandler(null).close();
    	} catch (Exception e) {
    		logger.throwing(sClassName, sourceMethod, e);
    		throw e;
    	}finally {
    		logger.exiting(sClassName, sourceMethod);
    	}
    }
        /**
         * Populates a {@link NodeInformation} object and returns it.
         *
         * @return populated {@link NodeInformation} object.
         * @throws Exception
         */
        public static NodeInformation getNodeInformation() throws Exception {
            RuntimeMBeanHandler runtime = getRuntimeMBeanHandler(RuntimeMBeanHandler.LOCAL_HOST);
            return runtime.getNodeInformation();
        }
}
