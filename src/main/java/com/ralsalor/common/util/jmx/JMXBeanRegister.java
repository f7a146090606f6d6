package com.ralsalor.common.util.jmx;

import javax.management.MBeanRegistrationException;
import javax.management.ObjectName;

/**
 * Contract for adding and removing MBeans on an MBeanServer; implementations may return a name
 * differing from the one requested, so callers should keep the returned ObjectName.
 */
public interface JMXBeanRegister {
  /**
   * Register an MBean to an MBeanServer.
   *
   * @param mBean
   *          The MBean to be registered
   * @param objectName
   *          The name of the above MBean
   * @return The name of the registered MBean
   * @throws MBeanRegistrationException
   */
  public ObjectName register(Object mBean, ObjectName objectName) throws MBeanRegistrationException;

  /**
   * Unregister an MBean from an MBeanServer.
   *
   * @param objectName
   *          The MBean to be unregistered
   * @throws MBeanRegistrationException
   */
  public void unregister(ObjectName objectName) throws MBeanRegistrationException;

  /**
   * Builds the ObjectName used to find MBeans by package, type and name; may throw if the
   * resulting name is malformed.
   */
  public ObjectName getMBeanQuery(String packageName, String type, String name) throws MBeanRegistrationException;
}
