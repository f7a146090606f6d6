package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowBeacon;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-beacon> that shows one beacon, identified by uuid, major and minor. Its
 * command takes no runtime, unlike the runtime-scoped beacon elements.
 */
public class ShowBeaconElement extends GetXMLElement implements WladmChild {
	
	private String uuid;
	private String major;
	private String minor;
	
	@Override
	public String getTag() {
		return "<show-beacon>";
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the major
	 */
	public String getMajor() {
		return major;
	}

	/**
	 * @param major the major to set
	 */
	public void setMajor(String major) {
		this.major = major;
	}

	/**
	 * @return the minor
	 */
	public String getMinor() {
		return minor;
	}

	/**
	 * @param minor the minor to set
	 */
	public void setMinor(String minor) {
		this.minor = minor;
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		if(uuid == null || uuid.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "uuid"));
		}
		if(major == null || major.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "major"));
		}
		if(minor == null || minor.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "minor"));
		}
	}


	@Override
	public void validate(WladmTask task) throws BuildException {
	}
	

	@Override
	protected GetXMLInterface createCommand() {
		// The three key values are passed as strings, exactly as they were given in the build
		// file.
		return new ShowBeacon(getUuid(), getMajor(), getMinor());
	}
}
