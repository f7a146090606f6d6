package com.ralsalor.common.server.farm;

/**
 * One server of a farm, as listed in the farm configuration file: its server id and what is
 * needed to open a JMX connection to it.
 */
public class FarmNode {

	private final String serverID;
	private final String host;
	private final String jmxPortNumber;
	private final String tomcatPortNumber;
	private final String adminUser;
	private final String adminPassword;

	FarmNode(String serverID, String host, String jmxPortNumber, String tomcatPortNumber, String adminUser, String adminPassword) {
		this.serverID = serverID;
		this.host = host;
		this.jmxPortNumber = jmxPortNumber;
		this.tomcatPortNumber = tomcatPortNumber;
		this.adminUser = adminUser;
		this.adminPassword = adminPassword;
	}

	/**
	 * @return the server id, the value of the serverid key in the MBean names of this server.
	 */
	public String getServerID() {
		return serverID;
	}

	public String getHost() {
		return host;
	}

	/**
	 * @return the JMX port: the HTTPS port of the REST connector on Liberty, the SOAP port on
	 *         WAS, the RMI registry port on Tomcat.
	 */
	public String getJmxPortNumber() {
		return jmxPortNumber;
	}

	/**
	 * @return the RMI server port on Tomcat; empty when the registry supplies it.
	 */
	public String getTomcatPortNumber() {
		return tomcatPortNumber;
	}

	public String getAdminUser() {
		return adminUser;
	}

	/**
	 * @return the admin password as written in the file (it may be encoded).
	 */
	public String getAdminPassword() {
		return adminPassword;
	}
}
