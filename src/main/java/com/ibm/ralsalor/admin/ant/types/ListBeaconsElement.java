/*
 * Lists beacons, optionally filtered by uuid, major and minor. This class extends GetXMLElement
 * directly rather than the runtime base, so no runtime goes into the ListBeacons command.
 * syntaxCheck allows major or minor only when uuid is also given.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListBeacons;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class ListBeaconsElement extends GetXMLElement implements WladmChild{

	@Override
	public String getTag() {
		return "<list-beacons>";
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
	public void syntaxCheck(WladmTask task) throws BuildException{
		super.syntaxCheck(task);
		// Empty strings count as absent. For example, uuid="" with minor="2" fails, and no uuid
		// with no major or minor passes.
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
	
	/**
	 * This method implements the abstract factory hook of GetXMLElement. Unset filters are passed
	 * as null.
	 */
	protected GetXMLInterface createCommand(){
		return new ListBeacons(getUuid(), getMajor(), getMinor());
	}

}
