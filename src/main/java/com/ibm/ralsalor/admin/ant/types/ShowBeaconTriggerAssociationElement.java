package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowBeaconTriggerAssociation;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-beacon-trigger-association>, which looks up one association between an app, a
 * beacon (uuid, major, minor) and a trigger within the runtime.
 */
public class ShowBeaconTriggerAssociationElement extends RuntimeGetXMLElement implements WladmChild {
	

	private String app;
	private String uuid;
	private String major;
	private String minor;
	private String triggerName;
	
	@Override
	public String getTag() {
		return "<show-beacon-trigger-association>";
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


	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		if (app == null || app.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "app"));
		}
		if (uuid == null || uuid.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "uuid"));
		}
		if (major == null || major.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "major"));
		}
		if (minor == null || minor.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "minor"));
		}
		if (triggerName == null || triggerName.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "triggerName"));
		}	
	}
	
	@Override
	public void validate(WladmTask task) throws BuildException {
 }
	

	@Override
	protected GetXMLInterface createCommand() {	
		// The runtime comes from the superclass. The other values come from this element's
		// attributes, which syntaxCheck has already checked.
		return new ShowBeaconTriggerAssociation(getRuntime(), getApp(), getUuid(), getMajor(), getMinor(), getTriggerName());
	}
}
