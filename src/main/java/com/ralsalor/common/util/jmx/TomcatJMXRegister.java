package com.ralsalor.common.util.jmx;

/**
 *
 * This class implements JMXBeanRegister for Tomcat server
 */
public class TomcatJMXRegister extends LibertyJMXRegister implements
		JMXBeanRegister {
}
