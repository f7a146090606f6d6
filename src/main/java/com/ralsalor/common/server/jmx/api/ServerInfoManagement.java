package com.ralsalor.common.server.jmx.api;

import com.ralsalor.common.type.ServerRuntimeInfo;

import java.io.IOException;

/**
 * Server and licensing information for JMX callers. The license tracker content is returned as one
 * CSV string.
 */
public interface ServerInfoManagement {
	
	/**
	 * returns server information (server listener, application server, JVM)
	 * @return server info
	 */
	ServerRuntimeInfo getServerInfo() throws IOException;
	
	/**
	 * returns license tracker content
	 */
	String getLicenseTrackerAsCSV();
	
}
