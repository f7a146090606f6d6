/*
 * Configures an offline step that reads a source wlapp file and a device file and writes a
 * destination wlapp file through the EnableExtendedAuthenticity command. syntaxCheck requires all
 * three attributes to be non-empty. validate requires that the two input files already exist.
 * executeCommands builds the command from the three paths and turns any failure into a
 * BuildException after logging it. usesServer returns false, and the HTTP client and connection
 * parameters passed in are never used.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.EnableExtendedAuthenticity;
import com.ibm.ralsalor.admin.commands.OtherAction;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class EnableExtendedAuthenticityElement implements WladmChild {
	/**
	 * The three fields keep the attribute strings as given, and File objects are built from them
	 * only when validating and executing.
	 */
	private String srcWlappFile;

	private String deviceFile;

	private String destWlappFile;

	public String getTag() {
		return "<enable-extended-authenticity>";
	}

	/**
	 * @return the srcWlappFile
	 */
	public String getSrcWlappFile() {
		return srcWlappFile;
	}

	/**
	 * @param srcWlappFile
	 *            the srcWlappFile to set
	 */
	public void setSrcWlappFile(String srcWlappFile) {
		this.srcWlappFile = srcWlappFile;
	}

	/**
	 * @return the deviceFile
	 */
	public String getDeviceFile() {
		return deviceFile;
	}

	/**
	 * @param deviceFile
	 *            the deviceFile to set
	 */
	public void setDeviceFile(String deviceFile) {
		this.deviceFile = deviceFile;
	}

	/**
	 * @return the destWlappFile
	 */
	public String getDestWlappFile() {
		return destWlappFile;
	}

	/**
	 * @param destWlappFile
	 *            the destWlappFile to set
	 */
	public void setDestWlappFile(String destWlappFile) {
		this.destWlappFile = destWlappFile;
	}

	/**
	 * The command works on local files alone, so no server connection is needed for this element.
	 */
	@Override
	public boolean usesServer() {
		return false;
	}

	public void syntaxCheck(WladmTask task) throws BuildException {
		if (null == srcWlappFile || srcWlappFile.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "srcwlappfile"));
		if (null == deviceFile || deviceFile.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "devicefile"));
		if (null == destWlappFile || destWlappFile.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "destwlappfile"));
	}

	/**
	 * The destination file is not checked because it is the output. The check depends on
	 * syntaxCheck having rejected null, because new File(null) throws NullPointerException.
	 */
	public void validate(WladmTask task) throws BuildException {
		File f = new File(srcWlappFile);
		if (!f.exists())
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.",
					getTag(), "<wladm>", "srcwlappfile", srcWlappFile));
		f = new File(deviceFile);
		if (!f.exists())
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.",
					getTag(), "<wladm>", "devicefile", deviceFile));
	}

	public void executeCommands(CloseableHttpClient client, ConnectionParams cp, WladmTask task)
			throws BuildException {
		OtherAction command = new EnableExtendedAuthenticity(new File(getSrcWlappFile()), new File(getDeviceFile()),
				new File(getDestWlappFile()));
		try {
			command.execute();
		} catch (Exception e) {
			task.log(e, Project.MSG_ERR);
			throw new BuildException(e);
		}
	}

}
