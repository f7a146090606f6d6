/*
 * Turns a <remove-farm-member> element into a RemoveFarmMember command that needs a runtime and a
 * server id and takes an optional force flag. syntaxCheck checks the runtime through the parent,
 * then serverId, then force. createCommand turns the force text into a boolean.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.RemoveFarmMember;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class RemoveFarmMemberElement extends RuntimeActionElement implements
		WladmChild {
	
	private String serverId;
	
	private String force;

	@Override
	public String getTag() {
		return "<remove-farm-member>";
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#usesServer()
	 */
	@Override
	public boolean usesServer() {
		return true;
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		if(serverId == null || serverId.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "serverId"));
		}
		// force may be left out: a null value skips this check and later counts as false.
		if(force != null) {
			// The match is case-sensitive, so "TRUE" or "yes" stop the build here rather than
			// being read as false.
			if(!force.equals("false") && !force.equals("true")) {
				throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}: {5}", getTag(), "<wladm>", "force", "false", "true", force));
			}
		}
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syncheck
	}

	@Override
	protected ActionClient createCommand() {
		// Comparing from the literal side keeps a null force from throwing. "true" gives true,
		// while null or "false" give false.
		return new RemoveFarmMember(getRuntime(), getServerId(), "true".equals(getForce()));
	}

}
