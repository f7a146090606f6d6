/*
 * Maps a <set-beacon-trigger-association> element to a SetBeaconTriggerAssociation command built
 * from a runtime, an app, a beacon uuid, major and minor, and a trigger name. syntaxCheck requires
 * all five of this element's own attributes on top of the runtime. createCommand passes them
 * through unchanged, as strings.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetBeaconTriggerAssociation;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class SetBeaconTriggerAssociationElement extends RuntimeActionElement implements WladmChild {
	
	private String app;
	
	private String uuid;
	
	private String major;
	
	private String minor;
	
	private String triggerName;
	
	@Override
	public String getTag() {
		return "<set-beacon-trigger-association>";
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#syntaxCheck()
	 */
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		// Checks run in a fixed order: runtime, app, uuid, major, minor, triggerName. They stop at
		// the first gap, so with both app and minor missing, only app is reported.
		super.syntaxCheck(task);
		if(app == null || app.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "app"));
		}
		if(uuid == null || uuid.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "uuid"));
		}
		// Only presence is checked. major and minor are not parsed as numbers at this stage, so
		// any non-empty text passes.
		if(major == null || major.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "major"));
		}
		if(minor == null || minor.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "minor"));
		}
		if(triggerName == null || triggerName.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "triggerName"));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#validate()
	 */
	@Override
	public void validate(WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syntaxcheck()
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#createCommand()
	 */
	@Override
	protected ActionClient createCommand() {
		// The arguments follow the order the command's constructor takes: runtime, app, uuid,
		// major, minor, trigger name.
		return new SetBeaconTriggerAssociation(getRuntime(), getApp(), getUuid(), getMajor(), getMinor(), getTriggerName());
	}

}
