/*
 * Maps a <show-adapter> element to a ShowAdapter read command for one named adapter on one
 * runtime. syntaxCheck requires the runtime, through the parent, and then the name. createCommand
 * returns the command as a GetXMLInterface.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowAdapter;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class ShowAdapterElement extends RuntimeGetXMLElement implements
		WladmChild {
	
	private String name;
	
	@Override
	public String getTag() {
		return "<show-adapter>";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeGetXMLElement#syntaxCheck()
	 */
	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// Null and "" both fail and are reported as a missing 'name' attribute under <wladm>.
		if(name == null || name.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "name"));
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeGetXMLElement#validate()
	 */
	@Override
	public void validate(WladmTask task) throws BuildException {
		// Nothing to validate : all already done in syncheck
	}

	/* (non-Javadoc)
	 * @see com.ibm.ralsalor.admin.ant.types.RuntimeGetXMLElement#createCommand()
	 */
	@Override
	protected GetXMLInterface createCommand() {
		// Both values were checked non-empty in syntaxCheck before this runs.
		return new ShowAdapter(getRuntime(), getName());
	}

}
