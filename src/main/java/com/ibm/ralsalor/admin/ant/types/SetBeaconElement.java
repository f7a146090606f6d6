package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.SetBeacon;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * Element that uploads a beacon definition file. Unlike the other beacon elements it has no
 * runtime attribute, because it extends ActionElement directly.
 */
public class SetBeaconElement extends ActionElement implements WladmChild {
	
	private String file;

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#getTag()
	 */
	@Override
	public String getTag() {
		return "<set-beacon>";
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#usesServer()
	 */
	@Override
	public boolean usesServer() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#syntaxCheck(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// The file only has to be named at this stage, because it may be produced later in the
		// build.
		if(file == null || file.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "file"));
		}
		// NOTE : We don't check if the file exists : may not be there yet when we start
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#validate(com.ibm.ralsalor.admin.ant.WladmTask)
	 */
	@Override
	public void validate(WladmTask task) throws BuildException {
		// Now check that the file exists
		File file2 = new File(file);
		// The existence check is deferred to validate, so the file must be present by the time
		// validation runs.
		if(!file2.exists()) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.", getTag(), "<wladm>", "file", file));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.ActionElement#createCommand()
	 */
	@Override
	protected ActionClient createCommand() {
		// The path is wrapped in a File without being resolved; a relative path depends on the
		// working directory.
		return new SetBeacon(new File(getFile()));
	}

}
