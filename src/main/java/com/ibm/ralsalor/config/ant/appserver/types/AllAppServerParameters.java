package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores all runtime servers configurations.
 * It provides methods which evolve the server parameters array - it is possible to add new servers
 * of either type and to list them. 
 */

public class AllAppServerParameters {
	
	/**
	 * Servers are kept in the order they were added, whatever their type.
	 */
	private List<AppServerParameters> appservers = new ArrayList<AppServerParameters>();
	
	public List<AppServerParameters> getAppServers(){
		// Read-only view. Callers can't change the list; servers are added only through the add
		// methods.
		return Collections.unmodifiableList(appservers);
	}
	
	/**
	 * Adds a new WebSphere server definition to the servers list.
	 * @param appserver
	 */
	public void addWebSphereApplicationServer(WASParameters appserver){
		appservers.add(appserver);
	}
	
	/**
	 * Adds a new WebSphere server definition to the servers list.
	 * The same as addWebSphereApplicationServer.
	 * @param appserver
	 */
	public void addWAS(WASParameters appserver){
		// Same as addWebSphereApplicationServer. Both names put the server into the same list.
		appservers.add(appserver);
	}
		
	/**
	 * Adds a new Tomcat server definition to the servers list.
	 * @param appserver
	 */
	public void addTomcat(TomcatParameters appserver){
		appservers.add(appserver);		
	}
}
