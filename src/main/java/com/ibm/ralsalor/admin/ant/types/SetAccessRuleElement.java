/*
 * Handles a <set-accessrule> child of <app-version>, which sends an access rule file for one
 * application version. The file attribute is checked in two stages: syntaxCheck only demands a
 * non-empty path, and validate later demands that the path exist. executeCommands receives
 * runtime, name, environment and version from the enclosing element and passes them, with the
 * file, to a SetAppVersionAccessRule command.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetAppVersionAccessRule;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public class SetAccessRuleElement extends AbstractActionElement implements
		AppVersionChild {
	
	private String file;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-accessrule>";
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#syntaxCheck(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void syntaxCheck(String name, String environment, String version,
			WladmTask task) throws BuildException {
		// Only the task reaches the parent check. The application name, environment and version
		// arguments are not examined here.
		super.syntaxCheck(task);
		if(file == null || file.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} lacks an attribute ''{3}''.", getTag(), "<app-version>", "<wladm>", "file"));
		}
		// NOTE : We don't check if the file exists : may not be there yet when we start
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AbstractActionElement#validate(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void validate(String name, String environment, String version,
			WladmTask task) throws BuildException {
		// Now check that the file exists
		File file2 = new File(file);
		// validate relies on syntaxCheck having rejected a null path, because new File(null) would
		// throw NullPointerException instead of this BuildException. A relative path resolves
		// against the process working directory, and any existing path passes.
		if(!file2.exists()) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2}, attribute ''{3}'' is invalid: file {4} does not exist.", getTag(), "<app-version>", "<wladm>", "file", file));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.AppVersionChild#executeCommands(java.lang.String, java.lang.String, java.lang.String, java.lang.String, org.apache.http.impl.client.CloseableHttpClient, com.ibm.ralsalor.admin.restclient.ConnectionParams, com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void executeCommands(String runtime, String name,
			String environment, String version, CloseableHttpClient client,
			ConnectionParams cp, WladmTask task) throws BuildException {
		// A fresh File is built from the stored path when the command runs. It is the same text
		// that validate checked earlier.
		SetAppVersionAccessRule command = new SetAppVersionAccessRule(runtime, name, environment, version, new File(getFile()));
		executeCommand(command, client, cp, task);
	}

}
