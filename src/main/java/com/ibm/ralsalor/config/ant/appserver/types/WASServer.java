package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The {@code <server>} target: a standalone or Liberty server by its name, or a server of a
 * deployment manager cell by its node and server names.
 */
public class WASServer extends WASDeploymentTarget {

	/**
	 * Set for a standalone or Liberty server, while nodeName and serverName name a cell server.
	 * Nothing here checks that only one form is used.
	 */
	private String name;
	private String nodeName;
	private String serverName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
