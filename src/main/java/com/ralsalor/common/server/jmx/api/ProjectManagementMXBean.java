package com.ralsalor.common.server.jmx.api;

/**
 * Top level interface defined here for administration of nodes within a Ralsalor
 * cluster using JMX.
 */
public interface ProjectManagementMXBean extends DeviceManagement,
												ServerInfoManagement,
												ApplicationManagement,
												AdapterManagement,
												PushManagement,
												ClientLogManagement,
												TransactionAction,
												ConfigProfileManagement,
												BeaconManagement{

	/*
	 * deny access to the service
	 */
	void denyService();

}
