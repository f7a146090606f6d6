/*
 * Holds Elastic Search settings as raw strings: cluster and node names, masters list, data path,
 * shard and replica counts and two ports. Each is null until set, and nothing here parses or
 * checks them.
 */
package com.ibm.ralsalor.config.ant.appserver.types;

/**
 * Stores all Elastic Search configuration.
 */

public class ElasticSearchParameters extends AnalyticsStorageParameters {
	private String clusterName;
	
	private String nodeName;
	
	/**
	 * The masters list is kept as one string and is not split here.
	 */
	private String mastersList;
	
	private String dataPath;
	
	/**
	 * Shard and replica counts and both ports are text, so a non-numeric value is stored without
	 * error.
	 */
	private String shards;
	
	private String replicasPerShard;
	
	private String httpPort;
	
	private String transportPort;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getMastersList() {
		return mastersList;
	}

	public void setMastersList(String mastersList) {
		this.mastersList = mastersList;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getShards() {
		return shards;
	}

	public void setShards(String shards) {
		this.shards = shards;
	}

	public String getReplicasPerShard() {
		return replicasPerShard;
	}

	public void setReplicasPerShard(String replicasPerShard) {
		this.replicasPerShard = replicasPerShard;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public String getTransportPort() {
		return transportPort;
	}

	public void setTransportPort(String transportPort) {
		this.transportPort = transportPort;
	}
}
