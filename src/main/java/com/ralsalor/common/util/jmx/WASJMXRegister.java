/*
 * Registers and unregisters MBeans through the application server's AdminService and builds
 * ObjectName queries scoped to the local cell, node and process. The constructor resolves those
 * three names once and keeps them in fields, so every query built by this instance uses the same
 * scope. Queries always use the WEBSPHERE_PREFIX domain; packageName only shows up in the error
 * log. In farm mode a serverid key read from JNDI is added. register replaces any MBean already
 * under the requested name. Failures are logged and rethrown as MBeanRegistrationException.
 */
package com.ralsalor.common.util.jmx;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.MBeanFactory;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;
import com.ralsalor.shared.common.Messages;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * This class implements JMXBeanRegister for WAS based server
 */
public class WASJMXRegister implements JMXBeanRegister {
	private static RalsalorServerLogger logger = new RalsalorServerLogger(WASJMXRegister.class, RalsalorLogger.MessagesBundles.SHARED_COMMON);
	
	protected static final String WEBSPHERE_PREFIX = "WebSphere";
	
	protected static final String CLUSTER_NAME = "clusterName";
	static final String CELL_NAME = "cellName";
	static final String SERVER_NAME = "serverName";
	static final String NODE_NAME = "nodeName";
    private String cellName = null;
    private String serverName = null;
    private String nodeName = null;
    
    /**
     * The factory is looked up once per instance and supplies the MBeanServer used by unregister.
     */
    private final MBeanFactory mBeanFactory = AdminServiceFactory.getMBeanFactory();
	
    public WASJMXRegister(){
    	setServerParams();
    }

	@Override
	public ObjectName getMBeanQuery(String packageName, String type, String name)
			throws MBeanRegistrationException {
		final String METHOD = "getMBeanQuery";
		try {
			// For type T, name n, cell c, node d and process s, the query is
			// WebSphere:type=T,name=n,cell=c,node=d,process=s; a key whose value is null is left
			// out.
			StringBuffer nameString = new StringBuffer(WEBSPHERE_PREFIX).append(":type=").append(type);
			if (name != null) {
				nameString.append(",name=").append(name);
			}
			
			if (cellName != null) {
				nameString.append(",cell=").append(cellName);
			}
			if (nodeName != null) {
				nameString.append(",node=").append(nodeName);
			}
			if (serverName != null) {
				nameString.append(",process=").append(serverName);
			}

			boolean isFarm = RuntimeDetector.isFarm();
			if (isFarm){
				// In farm mode the serverid key lets the name be matched to one farm member.
				String serverId = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.serverid");
				nameString.append(",serverid=").append(serverId);
			}

			return new ObjectName(nameString.toString());
		} catch (MalformedObjectNameException e) {
			logger.error(METHOD, Messages.logger.badobjectname, packageName, type, name, e.getLocalizedMessage());
			throw new MBeanRegistrationException(e);
		} 
	}
	
	/**
	 * Each name is taken from AdminService first, then from the WAS_-prefixed system property,
	 * then from the plain property; if all are absent it stays null and getMBeanQuery omits that
	 * key.
	 */
	private void setServerParams(){
	    AdminService adminService = AdminServiceFactory.getAdminService();
	    cellName  = adminService.getCellName();
	    if (cellName == null){
	    	cellName = System.getProperty("WAS_CELL_NAME");
	    }
    	if (cellName == null){
    		cellName = System.getProperty("cellName");
    	}
	    serverName  = adminService.getProcessName();
	    if (serverName == null){
	    	serverName = System.getProperty("WAS_SERVER_NAME");
	    }
    	if (serverName == null){
    		serverName = System.getProperty("serverName");
    	}
	    nodeName  = adminService.getNodeName();
    	if (nodeName == null){
    		nodeName = System.getProperty("WAS_NODE_NAME");
    	}
    	if (nodeName == null){
    		nodeName = System.getProperty("nodeName");
    	}
	}
	
	@Override
	public ObjectName register(Object obj, ObjectName registerUnder) throws MBeanRegistrationException {
		final String sourceMethod = "register";
		logger.entering(sourceMethod);
		
		try {
			boolean isFarm = false;
			String serverId  = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.serverid");

			if (isFarm && (serverId == null || serverId.isEmpty())){
				logger.error(sourceMethod, Messages.logger.jmxregisterfail, registerUnder.toString(), "server id JNDI property is not set", "MobileFirst");
				throw new MBeanRegistrationException(new Exception("server id JNDI property is not set"));
			}
			
			try {
				AdminService adminService = AdminServiceFactory.getAdminService();
				// Unregistering first lets registerMBean succeed when the name is already in use,
				// so the new object replaces the old one.
				if (adminService.isRegistered(registerUnder)) {
					logger.debug(sourceMethod, registerUnder + " already registered. going to unregister first.");
					unregister(registerUnder);
				}
				ObjectInstance instance = adminService.registerMBean(obj, registerUnder);
				logger.info(sourceMethod, Messages.logger.jmxregistersuccess, instance.getObjectName());
				// The name returned is the one reported in the ObjectInstance, not registerUnder
				// itself.
				return instance.getObjectName();
			} catch (Exception e) {
				logger.error(sourceMethod, Messages.logger.jmxregisterfail, registerUnder.toString(), e.getLocalizedMessage(), "MobileFirst");
				throw new MBeanRegistrationException(e);
			}
		} catch (RuntimeException e) {
			logger.throwing(sourceMethod, e);
			throw e;
		} catch (MBeanRegistrationException e) {
			logger.throwing(sourceMethod, e);
			throw e;
		} finally {
			logger.exiting(sourceMethod);
		}
	}

	@Override
	public void unregister(ObjectName objName) throws MBeanRegistrationException {
		final String sourceMethod = "unregister";
		logger.entering(sourceMethod);
		try {
			try {
				// A missing MBean is logged and wrapped; an MBeanRegistrationException from
				// unregisterMBean passes straight to the outer catch and is rethrown unchanged.
				mBeanFactory.getMBeanServer().unregisterMBean(objName);
			} catch (InstanceNotFoundException e) {
				logger.error(sourceMethod, Messages.logger.jmxunregisterfail, objName, e.getLocalizedMessage(), "MobileFirst");
				throw new MBeanRegistrationException(e);
			}
		} catch (RuntimeException e) {
			logger.throwing(sourceMethod, e);
			throw e;
		} catch (MBeanRegistrationException e) {
			logger.throwing(sourceMethod, e);
			throw e;
		} finally {
			logger.exiting(sourceMethod);
		}
	}
}
