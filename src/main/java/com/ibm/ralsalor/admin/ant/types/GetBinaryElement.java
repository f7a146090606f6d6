/*
 * Downloads a binary to a local file and can sit inside either <adapter> or <app-version>. Each
 * parent has its own overloads of syntaxCheck, validate and executeCommands. The adapter overload
 * builds a GetAdapterBinary command and the app-version overload builds a GetAppVersionBinary
 * command. Both commands go through the shared private executeCommand, which writes to tofile. The
 * only attribute, tofile, must be non-empty in both contexts, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.GetAdapterBinary;
import com.ibm.ralsalor.admin.commands.GetAppVersionBinary;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.GetBinaryClient;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class GetBinaryElement implements AdapterChild, AppVersionChild {
	/**
	 * Destination path as given in the build file. It becomes a File only when the download runs.
	 */
	private String tofile;

	@Override
	public String getTag() {
		return "<get-binary>";
	}

	/**
	 * @return the tofile
	 */
	public String getToFile() {
		return tofile;
	}

	/**
	 * @param tofile
	 *            the tofile to set
	 */
	public void setToFile(String tofile) {
		this.tofile = tofile;
	}

	/**
	 * Accepts a GetBinaryClient so that both binary commands can share this method. Failures are
	 * logged at error level and rethrown as BuildException.
	 */
	private void executeCommand(GetBinaryClient command, CloseableHttpClient client, ConnectionParams cp, WladmTask task)
			throws BuildException {
		try {
			command.execute(new File(tofile), client, cp);
		} catch (Exception e) {
			task.log(e, Project.MSG_ERR);
			throw new BuildException(e);
		}
	}

	@Override
	public void syntaxCheck(String name, WladmTask task) throws BuildException {
		// This overload names <adapter> as the parent in its message, while the app-version
		// overload names <app-version>.
		if (null == tofile || tofile.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
					getTag(), "<adapter>", "<wladm>", "tofile"));
	}

	@Override
	public void validate(String name, WladmTask task) throws BuildException {
		/* No parameters to check */
	}

	@Override
	public void executeCommands(String runtime, String name, CloseableHttpClient client, ConnectionParams cp,
			WladmTask task) throws BuildException {
		// An adapter binary is identified by runtime and adapter name alone.
		GetAdapterBinary command = new GetAdapterBinary(runtime, name);
		executeCommand(command, client, cp, task);
	}

	@Override
	public void syntaxCheck(String name, String environment, String version, WladmTask task) throws BuildException {
		if (null == tofile || tofile.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.",
					getTag(), "<app-version>", "<wladm>", "tofile"));
	}

	@Override
	public void validate(String name, String environment, String version, WladmTask task) throws BuildException {
		/* No parameters to check */
	}

	@Override
	public void executeCommands(String runtime, String name, String environment, String version,
			CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException {
		// An app-version binary also needs the environment and version from the enclosing element.
		GetAppVersionBinary command = new GetAppVersionBinary(runtime, name, environment, version);
		executeCommand(command, client, cp, task);
	}
}
