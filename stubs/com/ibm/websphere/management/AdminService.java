// Stand-in for WebSphere's com.ibm.websphere.management.AdminService, written from the callers in
// this tree (com/ralsalor/common/util/jmx/WAS*.java): the admin service of the server process that
// this JVM plays. Its MBeans are those of the JVM's platform MBean server. Its cell, node and
// process names are the system properties WAS_CELL_NAME, WAS_NODE_NAME and WAS_SERVER_NAME (else
// cell01, node01, server1), its process type WAS_PROCESS_TYPE (else UnManagedProcess). Like a
// server, it opens a JMX connector (the JDK's RMI connector, at
// service:jmx:rmi:///jndi/rmi://localhost:<port>/jmxrmi on a free port) and describes it with the
// MBeans WebSphere:type=Connector,name=SOAPConnector|RMIConnector,cell=..,node=..,process=.., whose
// operation getProperties gives its host and port.
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class AdminService {

	private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	private final String cellName = System.getProperty("WAS_CELL_NAME", "cell01");
	private final String nodeName = System.getProperty("WAS_NODE_NAME", "node01");
	private final String processName = System.getProperty("WAS_SERVER_NAME", "server1");
	private final String processType = System.getProperty("WAS_PROCESS_TYPE", "UnManagedProcess");

	AdminService() {
		try {
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			LocateRegistry.createRegistry(port);
			JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), null, server).start();
			// Both names describe the one RMI connector, so a SOAPConnector lookup gets the RMI
			// port. WebSphere gives its SOAP and RMI connectors separate ports.
			for (String connector : new String[] { "SOAPConnector", "RMIConnector" }) {
				server.registerMBean(new Connector(port), new ObjectName("WebSphere:type=Connector,name=" + connector + ",cell=" + cellName + ",node=" + nodeName
						+ ",process=" + processName));
			}
		} catch (Exception e) {
			throw new IllegalStateException("The JMX connector could not be opened", e);
		}
	}

	public String getCellName() {
		return cellName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getProcessName() {
		return processName;
	}

	public String getProcessType() {
		return processType;
	}

	public boolean isRegistered(ObjectName name) {
		return server.isRegistered(name);
	}

	public Set<ObjectName> queryNames(ObjectName name, QueryExp query) {
		return server.queryNames(name, query);
	}

	public ObjectInstance registerMBean(Object object, ObjectName name)
			throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
		return server.registerMBean(object, name);
	}

	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
			throws InstanceNotFoundException, MBeanException, ReflectionException {
		return server.invoke(name, operationName, params, signature);
	}

	/**
	 * A connector MBean: its one operation, getProperties, gives the connector's host and port.
	 */
	private static class Connector implements DynamicMBean {

		private final Properties properties = new Properties();

		Connector(int port) {
			properties.setProperty("host", "localhost");
			properties.setProperty("port", String.valueOf(port));
		}

		public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
			if (!"getProperties".equals(actionName)) {
				throw new ReflectionException(new NoSuchMethodException(actionName));
			}
			return properties;
		}

		public MBeanInfo getMBeanInfo() {
			return new MBeanInfo(Connector.class.getName(), "JMX connector", null, null, new MBeanOperationInfo[] {
					new MBeanOperationInfo("getProperties", "host and port", null, Properties.class.getName(), MBeanOperationInfo.INFO) }, null);
		}

		public Object getAttribute(String attribute) throws AttributeNotFoundException {
			throw new AttributeNotFoundException(attribute);
		}

		public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
			throw new AttributeNotFoundException(attribute.getName());
		}

		public AttributeList getAttributes(String[] attributes) {
			return new AttributeList();
		}

		public AttributeList setAttributes(AttributeList attributes) {
			return new AttributeList();
		}
	}
}
