/*
 * Provides the JMX connection to a single Tomcat server and caches it in mbsc after the first
 * success. The host comes from the constructor argument or the java.rmi.server.hostname property.
 * The registry port comes from the com.sun.management.jmxremote.port property, or from two JNDI
 * values naming the registry port and server port. Those values are then passed to
 * getRMIConnection. Each constructor installs a TomcatJMXRegister together with this class's own
 * logger and name.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.util.JNDIUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Retrieves the MBeans registered in a Tomcat server
 */
public class TomcatRuntimeMBeanHandler extends LibertyRuntimeMBeanHandler{
	
	public TomcatRuntimeMBeanHandler(){
		// A null host name makes the connection fall back to the java.rmi.server.hostname
		// property.
		this(null);
	}
	
	public TomcatRuntimeMBeanHandler(String hostName){
	    super(hostName);
	    // These assignments follow super(hostName), so later calls use the Tomcat register and
	    // logger rather than the values the superclass set.
	    register = new TomcatJMXRegister();
	    sClassName = TomcatRuntimeMBeanHandler.class.getName();
	    logger = Logger.getLogger(TomcatRuntimeMBeanHandler.class.getName());	    
    }	

	@Override
	protected MBeanServerConnection getMBeanServerConnection() throws Exception {
		final String sourceMethod = "getMBeanServerConnection";
		logger.entering(sClassName, sourceMethod);
		
		try {

			if (mbsc != null){
				logger.fine("reusing the JMX connection:" + mbsc);
				// Only a successful getRMIConnection sets mbsc, so failed attempts are retried on
				// the next call.
				return mbsc;
			}

			//Adding "if" to allow unit test execution. Do not remove.
			if (System.getProperty("com.ralsalor.management.insideUnitTest")!=null ) {
				// The platform server is returned without being stored in mbsc.
				return ManagementFactory.getPlatformMBeanServer();
			}

			String port = System.getProperty("com.sun.management.jmxremote.port");

			String serverPort = null;
			
			String hostName = mHostName != null ? mHostName : System.getProperty("java.rmi.server.hostname");
			if (hostName == null || hostName.isEmpty()){
				String errorMsg = "The JVM is not properly configured to support JMX over RMI. The JVM property java.rmi.server.hostname must be defined "
				        + "(for example by augmenting the CATALINA_OPTS variable in the setenv." + (File.separatorChar == '\\' ? "bat" : "sh") + " script), "
				        + "then restart the server.";
				logger.severe(errorMsg);
				throw new Exception(errorMsg); 
			}
			
			// The JNDI lookup is a fallback used only when the system port is missing, and it
			// needs both the registry and server ports; otherwise serverPort stays null.
			if (port == null || port.isEmpty()){
				port = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.rmi.registryPort");
				serverPort = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.rmi.serverPort");
				
				if ( port == null || port.isEmpty() || serverPort == null || serverPort.isEmpty()){
					String errorMsg = "The JVM is not properly configured to support JMX over RMI. If the Tomcat instance is not running behind a firewall, the JVM property "
							+ "com.sun.management.jmxremote.port must be defined (for example by augmenting the CATALINA_OPTS variable in the setenv." + (File.separatorChar == '\\' ? "bat" : "sh") + " script). "
							+ "Otherwise, if the Tomcat instance is running behind a firewall, you must define the \"ibm.ralsalor.admin.rmi.registryPort\" and \"ibm.ralsalor.admin.rmi.serverPort\" JNDI properties "
							+ "to the values reflecting the port numbers used to configure the JMX Remote Lifecycle Listener.";
					logger.severe(errorMsg);
					throw new Exception(errorMsg); 
				}
			}
			
			mbsc = getRMIConnection(hostName, port, serverPort);
			return mbsc;
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		} finally {
			logger.exiting(sClassName, sourceMethod);
		}
	}
	
	@Override
	public String[] getMBeanEnvDetail(ObjectName mbean) {
		// The MBean name is ignored, so every MBean reports the same one-entry detail.
		String[] env = new String[1];
		env[0] = "Tomcat";
		return env;
	}

}
