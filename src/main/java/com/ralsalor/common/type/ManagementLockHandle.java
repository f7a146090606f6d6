/*
 * Immutable record of a management lock's state: the locker id, the project name, two timestamps,
 * a lock state string, an error string and three flags. All nine fields are final and assigned
 * only in the constructor, so an instance never changes after creation and offers getters only.
 * toString lists every field on one line.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class ManagementLockHandle {

	private final String lockerId;
	private final String projectName;
	private final long lockOwnerTimeStamp;
	private final boolean firstStartupNode;
	private final boolean timeout;
	private final boolean interrupted;
	private final String error;
	private final long lockStateTimeStamp;
	private final String lockState;

	/**
	 * The names follow the nine parameters in order, which lets java.beans-aware tools map each
	 * property back to its parameter position.
	 */
	@ConstructorProperties({"lockerId", "projectName", "lockOwnerTimeStamp",
			"firstStartupNode", "timeout", "interrupted", "error",
			"lockStateTimeStamp", "lockState" })
	public ManagementLockHandle(String lockerId, 
			String projectName, 
			long lockOwnerTimeStamp,
			boolean firstStartupNode, 
			boolean timeout, 
			boolean interrupted, 
			String error,
			long lockStateTimeStamp, 
			String lockState) {
		super();
		this.lockerId = lockerId;
		this.projectName = projectName;
		this.lockOwnerTimeStamp = lockOwnerTimeStamp;
		this.firstStartupNode = firstStartupNode;
		this.timeout = timeout;
		this.interrupted = interrupted;
		this.error = error;
		this.lockStateTimeStamp = lockStateTimeStamp;
		this.lockState = lockState;
	}

	public String getLockerId() {
		return lockerId;
	}

	public String getProjectName() {
		return projectName;
	}

	public long getLockOwnerTimeStamp() {
		return lockOwnerTimeStamp;
	}

	public boolean isFirstStartupNode() {
		return firstStartupNode;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	public String getError() {
		return error;
	}

	public long getLockStateTimeStamp() {
		return lockStateTimeStamp;
	}

	public String getLockState() {
		return lockState;
	}

	@Override
	public String toString() {
        // Uses the key "project" for projectName; for example, lockerId a, projectName p and the
        // rest zero, false or null prints
        // ManagementLockHandle{lockerId=a,project=p,lockOwnerTimeStamp=0,...,lockState=null}, with
        // null strings shown as "null".
        return "ManagementLockHandle{" +
                "lockerId=" + lockerId + "," +
                "project=" + projectName+","+
                "lockOwnerTimeStamp=" + lockOwnerTimeStamp+","+
                "firstStartupNode=" + firstStartupNode+","+
                "timeout=" + timeout+","+
                "interrupted=" + interrupted+","+
                "error=" + error+","+
                "lockStateTimeStamp=" + lockStateTimeStamp+","+
                "lockState=" + lockState+
		        '}';
	}
}
