// Stand-in for WebSphere's com.ibm.websphere.management.AdminClientFactory, written from the
// callers in this tree (com/ralsalor/common/util/jmx/WAS*.java). createAdminClient connects with
// the JDK's RMI connector to service:jmx:rmi:///jndi/rmi://<host>:<port>/jmxrmi (the connector that
// the AdminService stand-in opens), with the username and password properties as credentials when
// given; the connector type property is not read, as there is one kind of connector here. Each
// AdminClient call is forwarded to the connection, its IOException given as ConnectorException.
package com.ibm.websphere.management;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import com.ibm.websphere.management.exception.ConnectorException;

public class AdminClientFactory {

	private AdminClientFactory() {
	}

	public static AdminClient createAdminClient(Properties props) throws ConnectorException {
		Map<String, Object> env = new HashMap<String, Object>();
		if (props.getProperty("username") != null) {
			env.put(JMXConnector.CREDENTIALS, new String[] { props.getProperty("username"), props.getProperty("password") });
		}
		final MBeanServerConnection connection;
		try {
			connection = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + props.getProperty("host") + ":"
					+ props.getProperty("port") + "/jmxrmi"), env).getMBeanServerConnection();
		} catch (IOException e) {
			throw new ConnectorException(e);
		}
		return (AdminClient) Proxy.newProxyInstance(AdminClient.class.getClassLoader(), new Class<?>[] { AdminClient.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getDomainName")) {
					// The stub answers this itself instead of asking the connection, because the
					// platform MBean server's default domain is DefaultDomain, while WebSphere's
					// MBeans use the domain WebSphere.
					return "WebSphere";
				}
				Method target = method.getDeclaringClass() == Object.class ? method
						: MBeanServerConnection.class.getMethod(method.getName(), method.getParameterTypes());
				try {
					return target.invoke(connection, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof IOException ? new ConnectorException(e.getCause()) : e.getCause();
				}
			}
		});
	}
}
