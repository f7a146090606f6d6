/*
 * Read-only snapshot of one event source: its qname and its counts of subscribed users and sent
 * messages, all marked @Expose for Gson. Values are set once in the constructor, and no setters
 * exist.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;

/**
 * <p>This class describes the event source info that is exposed for serialization
 */

public class EventSourceModel implements Cloneable {
	
	@Expose
	private String qname;
	@Expose
	private long numberOfSubscribedUsers;
	@Expose
	private long numberOfMessagesSent;
	
	/**
	 * Names follow the constructor's parameter order for java.beans-based reconstruction.
	 */
	@ConstructorProperties({"qname", "numberOfSubscribedUsers", "numberOfMessagesSent"})
	public EventSourceModel(String qname, long numberOfSubscribedUsers, long numberOfMessagesSent){
		super();
		this.qname = qname;
		this.numberOfSubscribedUsers  = numberOfSubscribedUsers;
		this.numberOfMessagesSent = numberOfMessagesSent;
	}
	
	public long getNumberOfSubscribedUsers(){
		return this.numberOfSubscribedUsers;
	}
	
	public String getQname(){
		return this.qname;
	}
	
	public long getNumberOfMessagesSent(){
		return this.numberOfMessagesSent;
	}
}
