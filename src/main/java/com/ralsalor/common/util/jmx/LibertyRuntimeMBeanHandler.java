/*
 * Finds MBeans on the platform MBean server of this JVM. getRegisteredMBean turns a package, type
 * and qualifier into an ObjectName query through the register and returns the matching names.
 * getAvailableProjects runs that query with the wildcard qualifier and collects the qualifier key
 * of each name. The connection is fetched lazily and kept in mbsc until close clears it. Entry,
 * exit and thrown exceptions of the queries are traced through the logger.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Retrieves the MBeans registered in a single Liberty server: the MBean server of this JVM.
 */
public class LibertyRuntimeMBeanHandler extends RuntimeMBeanHandler {

	protected Logger logger = Logger.getLogger(LibertyRuntimeMBeanHandler.class.getName());
	protected String sClassName = LibertyRuntimeMBeanHandler.class.getName();

	/** Builds the MBean queries, as the MBeans were named when registered */
	protected JMXBeanRegister register = new LibertyJMXRegister();

	/** The connection, kept once made */
	protected MBeanServerConnection mbsc;

	public LibertyRuntimeMBeanHandler(String hostName) {
		super(hostName);
	}

	@Override
	protected MBeanServerConnection getMBeanServerConnection() throws Exception {
		// Fetched only on first use; once close sets it to null, the next call fetches the
		// platform server again.
		if (mbsc == null) {
			mbsc = ManagementFactory.getPlatformMBeanServer();
		}
		return mbsc;
	}

	@Override
	public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
		final String sourceMethod = "getAvailableProjects";
		logger.entering(sClassName, sourceMethod);
		Set<String> results = new HashSet<String>();
		// The wildcard qualifier matches the MBeans of every project for this package and type;
		// the set drops duplicates, so two MBeans of one project give one entry.
		for (ObjectName name : getRegisteredMBean("*", packageName, type).getObjectNames()) {
			results.add(name.getKeyProperty("qualifier"));
		}
		logger.exiting(sClassName, sourceMethod, results);
		return results;
	}

	@Override
	public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
		final String sourceMethod = "getRegisteredMBean";
		logger.entering(sClassName, sourceMethod);
		try {
			ObjectName query = register.getMBeanQuery(packageName, type, qualifier);
			MBeansList result = new MBeansList();
			// A null filter keeps every name the query pattern matches.
			result.setObjectNames(getMBeanServerConnection().queryNames(query, null));
			logger.exiting(sClassName, sourceMethod, result);
			return result;
		} catch (Exception e) {
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	@Override
	public String[] getMBeanEnvDetail(ObjectName mbean) {
		return new String[] { "Liberty" };
	}

	/**
	 * Closes the remote connection, if one was made; the next call connects again.
	 */
	@Override
	public void close() throws IOException {
		if (connector != null) {
			connector.close();
			connector = null;
		}
		mbsc = null;
	}

	@Override
	public NodeInformation getNodeInformation() {
		return new NodeInformation(System.getProperty("wlp.server.name"), "", "");
	}
}
