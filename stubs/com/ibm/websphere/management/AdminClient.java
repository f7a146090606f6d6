// Stand-in for WebSphere's com.ibm.websphere.management.AdminClient, written from the callers in
// this tree (com/ralsalor/common/util/jmx/WAS*.java): a client's connection to a server's MBeans,
// with the MBeanServerConnection calls the callers make and ConnectorException for a failing
// connection. AdminClientFactory gives one.
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

import com.ibm.websphere.management.exception.ConnectorException;

/**
 * This stub declares only calls that mirror MBeanServerConnection. WebSphere's AdminClient also
 * has methods of its own, such as getServerMBean and getConnectorProperties, which this stub
 * lacks, so code written against it may not cover those calls.
 */
public interface AdminClient {

	void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, ConnectorException;

	void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, ConnectorException;

	void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException, ConnectorException;

	void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
			throws InstanceNotFoundException, ListenerNotFoundException, ConnectorException;

	void removeNotificationListener(ObjectName name, NotificationListener listener)
			throws InstanceNotFoundException, ListenerNotFoundException, ConnectorException;

	Object getAttribute(ObjectName name, String attribute)
			throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, ConnectorException;

	AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException, ConnectorException;

	void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException,
			InvalidAttributeValueException, MBeanException, ReflectionException, ConnectorException;

	AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException, ConnectorException;

	String getDefaultDomain() throws ConnectorException;

	/** The domain of the server's own MBeans. */
	String getDomainName() throws ConnectorException;

	Integer getMBeanCount() throws ConnectorException;

	MBeanInfo getMBeanInfo(ObjectName name) throws InstanceNotFoundException, IntrospectionException, ReflectionException, ConnectorException;

	ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException, ConnectorException;

	Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
			throws InstanceNotFoundException, MBeanException, ReflectionException, ConnectorException;

	boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException, ConnectorException;

	boolean isRegistered(ObjectName name) throws ConnectorException;

	Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query) throws ConnectorException;

	Set<ObjectName> queryNames(ObjectName name, QueryExp query) throws ConnectorException;
}
