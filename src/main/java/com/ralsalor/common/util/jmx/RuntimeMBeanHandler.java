/*
 * Abstract base for runtime-specific JMX access: subclasses supply the server connection, MBean
 * queries, environment details, node information and closing, while static helpers build RMI
 * connections, map accessor method names to MBean attribute names, build operation signatures and
 * decode passwords. A single static connector is shared by every handler, and each successful
 * getRMIConnection call replaces it. Looking up a connection by MBean returns null unless a
 * subclass overrides it.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public abstract class RuntimeMBeanHandler {

    private static final Logger logger = Logger.getLogger(RuntimeMBeanHandler.class.getName());
    private static final String sClassName = RuntimeMBeanHandler.class.getName();

    /**
     * Property names for the host, port and credentials of the JMX REST connector
     */
    public static final String JMX_REST_PORT = "ibm.ralsalor.admin.jmx.port";
    public static final String JMX_REST_HOST = "ibm.ralsalor.admin.jmx.host";
    public static final String JMX_REST_USER = "ibm.ralsalor.admin.jmx.user";
    public static final String JMX_REST_PWD = "ibm.ralsalor.admin.jmx.pwd";

    /**
     * Property names for the ports of the RMI connector
     */
    public static final String JMX_RMI_REGISTRY_PORT = "ibm.ralsalor.admin.rmi.registryPort";
    public static final String JMX_RMI_SERVER_PORT = "ibm.ralsalor.admin.rmi.serverPort";
    /**
     * Server Id to be used for retrieving JMX connection related information.
     */
    public static final String SERVERID = "ibm.ralsalor.admin.serverid";
    /**
     * constant to define operation on local host.
     */
    public static final String LOCAL_HOST = "localhost";
    protected final String mHostName;

    /**
     * Static, so all handler instances and subclasses share one connector rather than each holding
     * its own.
     */
    protected static JMXConnector connector = null;
	protected abstract MBeanServerConnection getMBeanServerConnection() throws Exception;
    public abstract Set<String> getAvailableProjects(String packageName,String type) throws Exception;
    public abstract MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception;
    /**
     * Get runtime environment details and return it as array of String.
     */
    public abstract String[] getMBeanEnvDetail(ObjectName mbean);
    /**
     * close the current jmx connection.
     * @throws IOException 
     */
    public abstract void close() throws IOException;

    /**
     * Closes a cached connector, if there is one; a failure to close is only logged.
     */
    protected static void closeConnector(JMXConnector jmxConnector) {
        if (jmxConnector != null) {
            try {
                jmxConnector.close();
            } catch (IOException e) {
                // A failed close is logged at FINE and swallowed, so callers never see the
                // IOException.
                logger.logp(Level.FINE, sClassName, "closeConnector", "Exception " + e.getLocalizedMessage());
            }
        }
    }
    
    
    // Stores the host name this handler operates on
    protected RuntimeMBeanHandler(String hostName) {
        mHostName = hostName;
    }
    
    public static String[] getSignature(Method method) {
	    // Parameter type class names are collected in declaration order, the signature form
	    // MBeanServerConnection.invoke expects; for example, foo(String, int) gives
	    // {"java.lang.String", "int"}.
	    String[] args = new String[method.getParameterTypes().length];
	    for (int i = 0; i < method.getParameterTypes().length; i++) {
		args[i] = method.getParameterTypes()[i].getName();
	    }
	    return args;
	}
	
    public static String checkAttributeName(MBeanInfo infos, String methodName, Class<?> type){
		String nameFound = null;
		String nameFoundBck = null;
		// strip the three-character accessor prefix
		String attributeName = methodName.substring(3, methodName.length());
		// For example, "getMaxSize" gives attributeName "MaxSize" and lowerName "maxSize".
		String lowerName = Character.toLowerCase(methodName.charAt(3))+methodName.substring(4, methodName.length());
		for (MBeanAttributeInfo attribute : infos.getAttributes()) {
			String name = attribute.getName();
			// An exact name match is always kept as a fallback, and becomes the preferred result
			// if its declared type equals the requested class name.
			if(attributeName.equals(name)){
				nameFoundBck = attributeName;
				if(attribute.getType().equals(type.getName())){
					nameFound = name;
				}
			} else {
				// Until a typed match is found, the lower-cased form or any case-insensitive
				// spelling also counts; for example, an attribute "maxsize" matches lowerName
				// "maxSize".
				if(nameFound == null && ((lowerName.equals(name) && !attributeName.equals(name)) || lowerName.equalsIgnoreCase(name))){
					nameFoundBck = name;
					if(attribute.getType().equals(type.getName())){
						nameFound = name;
					}
				}	
			}
		}
		// The result is the name whose type matched, otherwise the last name-only match; if
		// nothing matched, an exception is thrown.
		if(nameFound == null && nameFoundBck == null){
			throw new UnsupportedOperationException("cannot find attribute "+attributeName);
		}else if(nameFound != null){
			return nameFound;
		} else {
			return nameFoundBck;			
		}
    }
    
    public static MBeanServerConnection getRMIConnection(String hostName,
			String port, String serverPort) throws Exception {
		final String sourceMethod = "getRMIConnection";
		logger.entering(sClassName, sourceMethod, new Object[] { hostName, port });
		try {
			JMXServiceURL url;
			if (serverPort == null) {
				url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + hostName + ":" + port + "/jmxrmi");
				logger.info("Establishing RMI connection on "+ hostName + " with port number " + port );
			} else {
				url = new JMXServiceURL("service:jmx:rmi://" + hostName + ":"
						+ serverPort + "/jndi/rmi://" + hostName + ":" + port
						+ "/jmxrmi");
				logger.info("Establishing RMI connection on "+ hostName + " with port number " + serverPort);
			}
			logger.logp(Level.FINE, sClassName, sourceMethod, "JMXServiceURL = " + url);
			Map<String, String> environment = new HashMap<String, String>();
			// Tells JMXConnectorFactory which package to search for the protocol's client
			// provider.
			environment.put("jmx.remote.protocol.provider.pkgs",
					"com.ibm.ws.jmx.connector.client");
			connector = JMXConnectorFactory.connect(url, environment);
			// The connection stays open behind the shared static connector, so it lives until
			// something closes that connector.
			return connector.getMBeanServerConnection();
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		} finally {
			logger.exiting(sClassName, sourceMethod);
		}
	}

    
    public static String decode (String pwd) throws Exception {
		final String sourceMethod = "decode";
		logger.entering(sClassName, sourceMethod);
		try{
			// Reflection means the WebSphere password utility is only needed at run time; if it is
			// missing, the catch returns the input unchanged.
			if (pwd != null){
				Class[] parameterTypes = new Class[1];
			    parameterTypes[0] = String.class;		
		  		Class cls = Class.forName("com.ibm.websphere.crypto.PasswordUtil");
		  		Object pwdutil = cls.newInstance();
		  		Method methodClass = cls.getMethod("isEncrypted", parameterTypes);
		  		Boolean encoded = (Boolean) methodClass.invoke(pwdutil, pwd);
		  		// Only a value the utility reports as encrypted is decoded; plain values and null
		  		// are returned as given.
		  		if (encoded){
		  			methodClass = cls.getMethod("decode", parameterTypes);
		  			pwd = (String) methodClass.invoke(pwdutil, pwd);  			
		  		}
			}
		}
		catch(Exception e) {
			// Any failure while checking or decoding leaves pwd as it was and returns it with a
			// warning instead of throwing.
			logger.logp(Level.FINER, sClassName, "decode", "Caught exception", e);
			logger.warning("Impossible to decode the password");
			return pwd;		
		} finally {
			logger.exiting(sClassName, sourceMethod);
		}
		return pwd;
    } 
    /**
     * Returns a connection to the MBean server hosting the given MBean.
     * @return null by default
     * @throws Exception
     */
    public MBeanServerConnection getMBeanServerConnection(ObjectName mbean) throws Exception {
		// MBeanConnectorFactory calls this variant for farm and Liberty cluster runtimes, so
		// handlers used there need to override it to return a connection.
		return null;
    } 
    /**
     * Populates a {@link NodeInformation} object.
     *
     * @return node information object.
     */
    public abstract NodeInformation getNodeInformation();

}
