package com.ralsalor.common.type;

import com.ralsalor.common.util.GeneralUtil;

import java.beans.ConstructorProperties;

public class NodeInformation{
	
	private String nodeName;
	private String serverName;
	private String cellName;
	private String  machineIP;

	/**
	 * This constructor looks up the machine IP at construction time through GeneralUtil, so every
	 * instance does that scan.
	 */
	@ConstructorProperties({ "serverName", "nodeName", "cellName" })
	public NodeInformation(String serverName, String nodeName, String cellName) {
		this.serverName = serverName;
		this.nodeName = nodeName;
		this.cellName = cellName;
		GeneralUtil.IPSearchResult found = GeneralUtil.getIPscanResults(false, null);
		this.machineIP = found.ipFound;
	}

	
	/**
	 * This constructor takes the IP as given and performs no lookup.
	 */
	public NodeInformation(String serverName, String nodeName, String cellName,String machineIp) {
		this.serverName = serverName;
		this.nodeName = nodeName;
		this.cellName = cellName;
		this.machineIP = machineIp;
	}
	
	/**
	 * @return the name of the node where this server resides.
	 */
	public String getNodeName() {
		return this.nodeName;
	}

	/**
	 * @return the name of this server
	 */
	public String getServerName() {
		return this.serverName;
	}

	/**
	 * @return the name of the cell of this server
	 */
	public String getCellName() {
		return this.cellName;
	}

	/**
	 * @return the IP of the machine hosting this server.
	 */
	public String getHostName() {
		return this.machineIP;
	}
	
    @Override
    public String toString (){
    	// The order is server/cell/node/ip, which differs from the order of the constructor
    	// arguments.
    	return serverName+"/"+cellName+"/"+nodeName+"/"+machineIP;
    }	
   
}
