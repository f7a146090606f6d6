/*
 * Registers and unregisters MBeans on the JVM's platform MBean server and builds the ObjectName
 * patterns used to find them. In a farm, or on Liberty running as a cluster, query names get a
 * serverid key read from the JNDI entry "ibm.ralsalor.admin.serverid", and register refuses to run
 * unless that entry is set. The controller query always uses serverid=controller instead. Register
 * and unregister share the one platform server held in a field, and register calls unregister
 * first when the name is already taken.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;
import com.ralsalor.shared.common.Messages;

import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class LibertyJMXRegister implements JMXBeanRegister {
    private static RalsalorServerLogger logger            = new RalsalorServerLogger(LibertyJMXRegister.class, RalsalorLogger.MessagesBundles.SHARED_COMMON);

    /** Strings that contains class name */
    protected static String     sClassName = LibertyJMXRegister.class.getName(); 
    
    /**
     * Both register and unregister act on this single platform MBean server, so the existence
     * check and the removal in register look at the same registry.
     */
    private MBeanServer         mbs        = ManagementFactory.getPlatformMBeanServer();
    
	@Override
	public ObjectName getMBeanQuery(String packageName, String type, String name)
			throws MBeanRegistrationException {

        final String METHOD = "getMBeanQuery";
        try {
           
            // Example: packageName "com.x", type "T", name "*" gives "com.x:type=T,qualifier=*". A
            // null name leaves just "com.x:type=T".
            StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type);
            if (name != null) { // name which can be * for all
                objName.append(",qualifier=").append(name);
            }
            boolean isFarm = RuntimeDetector.isFarm();
            // && binds tighter than ||, so the serverid key is added for any farm, or for Liberty
            // only when it is also a cluster.
            if (isFarm || RuntimeDetector.isLiberty() && RuntimeDetector.isCluster()) {
                // In cluster mode, add the server id from JNDI in order to filter on server
                String serverId = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.serverid");
                objName.append(",").append("serverid=").append(serverId);
            }
            return new ObjectName(objName.toString());
        } catch (MalformedObjectNameException e) {
            logger.error(METHOD, Messages.logger.badobjectname, packageName, type, name, e.getLocalizedMessage());
            // A malformed pattern is logged with all three inputs and wrapped, so callers only
            // ever see MBeanRegistrationException from this method.
            throw new MBeanRegistrationException(e);
        }
        
	}
	
    public ObjectName getControllerMBeanQuery(String packageName, String type, String name)
    	throws MBeanRegistrationException {
        final String METHOD = "getControllerMBeanQuery";
        try {

            StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type);
            if (name != null) { // name which can be * for all
                objName.append(",qualifier=").append(name);
                // The serverid=controller key is tied to the qualifier: with a null name the
                // pattern has neither key.
                objName.append(",serverid=controller"); //$NON-NLS-1$            	
            }            
            return new ObjectName(objName.toString());
        } catch (MalformedObjectNameException e) {
            logger.error(METHOD, Messages.logger.badobjectname, packageName, type, name, e.getLocalizedMessage());
            throw new MBeanRegistrationException(e);
        }
    }
    
	@Override
	public ObjectName register(Object mbean, ObjectName registerUnder)
			throws MBeanRegistrationException {
        final String sourceMethod = "register";
        logger.entering(sourceMethod);
        try  {
            boolean isFarm = RuntimeDetector.isFarm();
            String serverId = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.serverid");
            // In farm or cluster mode a missing or empty server id stops registration before the
            // MBean server is touched.
            if (isFarm || RuntimeDetector.isLiberty() && RuntimeDetector.isCluster()) {
                // In cluster mode, the server id MUST be set
                if (serverId == null || serverId.isEmpty()) {
                    logger.error(sourceMethod, Messages.logger.jmxregisterfail, registerUnder.toString(), "server id JNDI property is not set", "MobileFirst");
                    throw new MBeanRegistrationException(new Exception("server id JNDI property is not set"));
                }
            }
            
            try {
               logger.debug(sourceMethod, " detected single server mode.");
               // An existing MBean under the same name is removed first so registerMBean does not
               // fail on a duplicate. A failure there is caught below and wrapped again.
               if (mbs.isRegistered(registerUnder)) {
                	logger.debug(sourceMethod, registerUnder + " already registered. going to unregister first.");
                	unregister(registerUnder);
                }
                ObjectInstance instance = mbs.registerMBean(mbean, registerUnder);
                logger.info(sourceMethod, Messages.logger.jmxregistersuccess, instance.getObjectName());
                // Returns the name the server reports for the new instance, which is the name
                // callers should use later to unregister.
                return instance.getObjectName();
            } catch (Exception e) {
                logger.error(sourceMethod, Messages.logger.jmxregisterfail, registerUnder.toString(), e.getLocalizedMessage(), "MobileFirst");
                throw new MBeanRegistrationException(e);
            }
        } catch (RuntimeException e )   {
            logger.throwing(sourceMethod, e);
            throw e;
        } catch (MBeanRegistrationException e )   {
            logger.throwing(sourceMethod, e);
            throw e;
        } finally {
            logger.exiting(sourceMethod);
        }
	}

	@Override
	public void unregister(ObjectName objName)
			throws MBeanRegistrationException {
        final String sourceMethod = "unregister";
        logger.entering(sourceMethod);
        try {
            try {
                mbs.unregisterMBean(objName);
            } catch (InstanceNotFoundException e) {
                logger.error(sourceMethod, Messages.logger.jmxunregisterfail, objName, e.getLocalizedMessage(), "MobileFirst");
                throw new MBeanRegistrationException(e);
            }
        } catch (RuntimeException e )   {
            logger.throwing(sourceMethod, e);
            throw e;
        } catch (MBeanRegistrationException e )   {
            logger.throwing(sourceMethod, e);
            throw e;
        } finally {
            logger.exiting(sourceMethod);
        }
		
	}

}
