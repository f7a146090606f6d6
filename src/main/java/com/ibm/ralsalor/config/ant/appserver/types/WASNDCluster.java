package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * The {@code <cluster name>} target of a deployment manager cell.
 */
public class WASNDCluster extends WASDeploymentTarget {

	/**
	 * Null until the attribute is set; it is not checked here.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
