/*
 * Maps a <set-beacon-trigger> element to a SetBeaconTrigger command that sends a file to one
 * runtime. The path must be non-empty at syntax-check time and must exist by validate time.
 * createCommand wraps the path in a File.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetBeaconTrigger;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class SetBeaconTriggerElement extends RuntimeActionElement implements WladmChild {
	
	private String file;

	@Override
	public String getTag() {
		return "<set-beacon-trigger>";
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#syntaxCheck()
	 */
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// Only the path text is checked here; null and empty both fail.
		if(file == null || file.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "file"));
		}
		// NOTE : We don't check if the file exists : may not be there yet when we start
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#validate()
	 */
	@Override
	public void validate(WladmTask task) throws BuildException {
		// Now check that the file exists
		File file2 = new File(file);
		// validate relies on syntaxCheck having rejected a null path, because new File(null) would
		// throw NullPointerException rather than a BuildException.
		if(!file2.exists()) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.", getTag(), "<wladm>", "file", file));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#createCommand()
	 */
	@Override
	protected ActionClient createCommand() {
		return new SetBeaconTrigger(getRuntime(), new File(getFile()));
	}

}
