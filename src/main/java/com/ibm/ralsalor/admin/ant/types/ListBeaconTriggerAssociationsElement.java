/*
 * Lists beacon trigger associations for one app in a runtime. The results can be narrowed by uuid,
 * major, minor and trigger name. syntaxCheck requires app, and it allows major or minor only when
 * uuid is also present. All values are passed unchanged to ListBeaconTriggerAssociations.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListBeaconTriggerAssociations;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class ListBeaconTriggerAssociationsElement extends RuntimeGetXMLElement implements WladmChild{

	@Override
	public String getTag() {
		return "<list-beacon-trigger-associations>";
	}

	private String app;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
	
	private String uuid;
	
	public void setUuid(String uuid){
		this.uuid = uuid;
	}
	
	public String getUuid(){
		return uuid;
	}
	
	private String major;

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}
	
	private String minor;

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}
	
	private String triggerName;

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// The app attribute is required, and an empty string counts as missing.
		if (app == null || app.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "app"));
		
		// Major and minor are rejected without a uuid. For example, major="1" with no uuid fails
		// here, while a uuid alone or a uuid with a major passes. triggerName is never checked.
		if (uuid == null || uuid.equals("")) {
			if (major != null && !major.equals(""))
				throw new BuildException(MessageFormat.format("Element {0} inside {1}: The attribute ''{2}'' can only be specified when the attribute ''{3}'' is also specified.", getTag(),
						"<wladm>", "major", "uuid"));
			
			if (minor != null && !minor.equals(""))
				throw new BuildException(MessageFormat.format("Element {0} inside {1}: The attribute ''{2}'' can only be specified when the attribute ''{3}'' is also specified.", getTag(),
						"<wladm>", "minor", "uuid"));	
		}
	}


	@Override
	public void validate(WladmTask task) throws BuildException {
		
	}

	@Override
	protected GetXMLInterface createCommand() {
		// Attributes that were never set reach the command as null.
		return new ListBeaconTriggerAssociations(getRuntime(), getApp(), getUuid(), getMajor(), getMinor(), getTriggerName());
	}

}
