/*
 * Exercises the JMX layer against the JVM's platform MBean server: a register chosen for the
 * detected runtime builds the object name and registers a dynamic-proxy bean, then
 * MBeanConnectorFactory finds the project by domain and type, reports the environment detail and
 * returns a typed proxy whose calls reach the bean. The shared helper runs the register, find,
 * call and unregister cycle and checks that a second unregister fails. Runtime detection is driven
 * by a system property for Tomcat, and by a JNDI override plus a cleared detector cache for
 * WebSphere. A last test checks that the platform server treats the project management interface
 * as an MXBean.
 */
package com.ralsalor.common.util.jmx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;

import javax.management.MBeanRegistrationException;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import com.ibm.websphere.management.AdminClient;
import com.ralsalor.common.server.jmx.api.ManagementMXBean;
import com.ralsalor.common.server.jmx.api.ProjectManagementMXBean;
import com.ralsalor.common.type.AdapterData;
import com.ralsalor.common.type.ConfigProfile;
import com.ralsalor.common.type.RalsalorApplication;
import com.ralsalor.common.type.RalsalorRuntimeContent;
import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;

/**
 * Registers a management MXBean through the register the runtime calls for, finds it again and
 * calls it through the connector factory: Tomcat (whose classes are on the test class path), and
 * WebSphere (on the stand-ins in stubs/, chosen by the JNDI platform entry), whose handler reaches
 * the bean through its admin client's JMX connection.
 */
class JMXHandlersTest {

    @Test
    void registersFindsAndCallsManagementBean() throws Exception {
        // Set and never cleared, so it stays in force for every later test in the same JVM.
        System.setProperty("com.ralsalor.management.insideUnitTest", "true");
        JMXBeanRegister register = MBeanRegisterServiceFactory.createJMXRegister("/admin");
        assertTrue(register instanceof TomcatJMXRegister, register.getClass().getName());
        ObjectName name = register.getMBeanQuery("com.ralsalor.test", "Management", "bank");
        // The Tomcat name carries the domain, the type and the project as qualifier.
        assertEquals("com.ralsalor.test:type=Management,qualifier=bank", name.toString());
        registersFindsAndCalls(register, name, "Tomcat");
    }

    @Test
    void webSphereHandlerReachesBeanThroughAdminClient() throws Exception {
        // The detected runtime is cached: cleared before and after, so each test detects its own.
        Field runtime = RuntimeDetector.class.getDeclaredField("runtime");
        runtime.setAccessible(true);
        runtime.set(null, null);
        // The JNDI override names WAS as the platform, which makes the factory return the
        // WebSphere register.
        JNDIUtils.jndiPropsForUnitTest = new HashMap<String, Object>(Collections.singletonMap("java:comp/env/ibm.ralsalor.topology.platform", "WAS"));
        try {
            JMXBeanRegister register = MBeanRegisterServiceFactory.createJMXRegister("/admin");
            assertTrue(register instanceof WASJMXRegister, register.getClass().getName());
            ObjectName name = register.getMBeanQuery("com.ralsalor.test", "Management", "bank");
            // WebSphere names use the WebSphere domain, the project as name, and the cell, node
            // and process of the server.
            assertEquals("WebSphere:type=Management,name=bank,cell=cell01,node=node01,process=server1", name.toString());
            registersFindsAndCalls(register, name, "WebSphere", "cell01", "node01", "server1");
            // A farm node's connection unregisters through the farm handler's own register.
            WASFarmRuntimeMBeanHandler farm = new WASFarmRuntimeMBeanHandler("node2");
            // connectors is set directly with one entry, s2, whose AdminClient answers null to
            // every call.
            farm.connectors = new Hashtable<String, AdminClient>(Collections.singletonMap("s2",
                    (AdminClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AdminClient.class }, (p, m, a) -> null)));
            register.register(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ManagementMXBean.class }, (p, m, a) -> null), name);
            // The serverid key added to the name matches the one connector key, s2.
            farm.getMBeanServerConnection(new ObjectName(name + ",serverid=s2")).unregisterMBean(name);
            assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
        } finally {
            JNDIUtils.jndiPropsForUnitTest = null;
            runtime.set(null, null);
        }
    }

    private void registersFindsAndCalls(JMXBeanRegister register, ObjectName name, String... envDetail) throws Exception {
        // Transaction id 7, one application payload and one adapter payload, returned by
        // updateContent so each value can be checked after the trip through the proxy.
        RalsalorRuntimeContent content = new RalsalorRuntimeContent(7, new RalsalorApplication[] { new RalsalorApplication(new byte[] { 1, 2 }) },
                new AdapterData[] { new AdapterData(new byte[] { 3 }) }, new ConfigProfile[0], 30);
        // Answers isReady and updateContent; every other method returns null.
        Object bean = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ManagementMXBean.class },
                (proxy, method, args) -> method.getName().equals("isReady") ? Boolean.TRUE
                        : method.getName().equals("updateContent") ? content : null);
        // register returns the name it registered under, expected to be the one passed in.
        assertEquals(name, register.register(bean, name));
        try {
            // Projects are the qualifiers found under the domain and type; only bank is
            // registered.
            assertEquals(Collections.singleton("bank"), MBeanConnectorFactory.getAvailableProjects("com.ralsalor.test", "Management"));
            // Tomcat reports only its name, while WebSphere adds cell, node and process.
            assertArrayEquals(envDetail, MBeanConnectorFactory.getMBeanEnvDetail(name));
            ManagementMXBean remote = MBeanConnectorFactory.getMBeanProxy(name, ManagementMXBean.class);
            assertTrue(remote.isReady());
            RalsalorRuntimeContent read = remote.updateContent("bank", null, "", 0, "s");
            assertEquals(7, read.getTransactionId());
            assertArrayEquals(new byte[] { 1, 2 }, read.getApplications()[0].getData());
            assertArrayEquals(new byte[] { 3 }, read.getAdapters()[0].getData());
        } finally {
            // Unregistered in finally because the platform server is shared by the whole JVM; a
            // leftover bean would clash with the next registration of this name.
            register.unregister(name);
        }
        assertEquals(Collections.emptySet(), MBeanConnectorFactory.getAvailableProjects("com.ralsalor.test", "Management"));
        // A second unregister of a bean already gone must surface as MBeanRegistrationException.
        assertThrows(MBeanRegistrationException.class, () -> register.unregister(name));
    }

    @Test
    void projectManagementContractIsAnMXBean() throws Exception {
        JMXBeanRegister register = MBeanRegisterServiceFactory.createJMXRegister("/admin");
        ObjectName name = register.getMBeanQuery("com.ralsalor.test", "ProjectManagement", "bank");
        Object bean = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProjectManagementMXBean.class }, (p, m, a) -> null);
        assertEquals(name, register.register(bean, name));
        try {
            // The platform server sets the descriptor field mxbean to true only for beans it
            // accepted as MXBeans.
            assertEquals("true", ManagementFactory.getPlatformMBeanServer().getMBeanInfo(name).getDescriptor().getFieldValue("mxbean"));
        } finally {
            register.unregister(name);
        }
    }
}
