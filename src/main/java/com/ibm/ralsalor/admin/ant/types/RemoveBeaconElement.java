/*
 * Removes one beacon identified by uuid, major and minor through a RemoveBeacon command, which the
 * ActionElement superclass runs. usesServer returns true. syntaxCheck requires all three
 * attributes, and validate checks nothing further.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.RemoveBeacon;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class RemoveBeaconElement extends ActionElement implements WladmChild{

	@Override
	public String getTag() {
		return "<remove-beacon>";
	}
	
	@Override
	public boolean usesServer() {
		return true;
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
	
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		
		// Unlike the list elements, where major and minor are optional filters, removal needs all
		// three values. They are checked in the order uuid, major, minor, so the first missing one
		// is the one reported.
		if (uuid == null || uuid.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "uuid"));
		
		if (major == null || major.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "major"));
		
		if (minor == null || minor.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "minor"));
		
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		
	}

	@Override
	protected ActionClient createCommand() {
		// The values reach the command as plain strings. No numeric check is made on major or
		// minor.
		return new RemoveBeacon(getUuid(), getMajor(), getMinor());
	}
}
