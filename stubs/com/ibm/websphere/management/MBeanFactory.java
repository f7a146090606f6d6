// Stand-in for WebSphere's com.ibm.websphere.management.MBeanFactory, written from the callers in
// this tree (com/ralsalor/common/util/jmx/WASJMXRegister.java): gives the server's MBean server,
// here the JVM's platform MBean server.
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class MBeanFactory {

	MBeanFactory() {
	}

	public MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}
}
