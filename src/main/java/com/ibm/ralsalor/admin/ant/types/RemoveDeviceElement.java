/*
 * Maps a <remove-device> build element to a RemoveDevice command built from a runtime and a device
 * id. syntaxCheck rejects a missing runtime, through the parent, or a missing id before anything
 * runs, so createCommand can pass both values straight through.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.RemoveDevice;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class RemoveDeviceElement extends RuntimeActionElement implements
		WladmChild {
	
	private String id;
	
	@Override
	public String getTag() {
		return "<remove-device>";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#syntaxCheck()
	 */
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// A null id and an empty id fail alike. The doubled quotes in the pattern print as single
		// quotes, giving "Element <remove-device> inside <wladm> lacks an attribute 'id'."
		if(id == null || id.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "id"));
		}			
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#validate()
	 */
	@Override
	public void validate(WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syncheck
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeActionElement#createCommand()
	 */
	@Override
	protected RemoveDevice createCommand() {
		// The runtime is held by the parent class and was checked non-empty there.
		return new RemoveDevice(getRuntime(), getId());
	}

}
