package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowBeaconTrigger;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * Ant element <show-beacon-trigger>, which shows a single beacon trigger by name within the
 * runtime.
 */
public class ShowBeaconTriggerElement extends RuntimeGetXMLElement implements WladmChild {
	
	
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	private String name;

	
	
	@Override
	public String getTag() {
		return "<show-beacon-trigger>";
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		if (name == null || name.equals("")) {
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>", "name"));
		}
	}
	
	@Override
	public void validate(WladmTask task) throws BuildException {
 }
	

	@Override
	protected GetXMLInterface createCommand() {	
		return new ShowBeaconTrigger(getRuntime(), getName());
	}

}
