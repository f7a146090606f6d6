/*
 * Lists runtimes without naming any runtime. An optional inDatabase flag is checked as text in
 * syntaxCheck and turned into a boolean for the ListRuntimes command.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ListRuntimes;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public class ListRuntimesElement extends GetXMLElement implements WladmChild {

	@Override
	public String getTag() {
		return "<list-runtimes>";
	}

	private String inDatabase;

	/**
	 * @return the inDatabase
	 */
	public String getInDatabase() {
		return inDatabase;
	}

	/**
	 * @param inDatabase
	 *            the inDatabase to set
	 */
	public void setInDatabase(String inDatabase) {
		this.inDatabase = inDatabase;
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// Only the exact strings "true" and "false" are accepted. For example, "TRUE" or "yes"
		// fails here, and leaving the attribute out is allowed.
		if (inDatabase != null && !inDatabase.equals("false") && !inDatabase.equals("true"))
			throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}: {5}", getTag(),
					"<wladm>", "inDatabase", "false", "true", inDatabase));
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		/* No parameters to check */

	}

	@Override
	protected GetXMLInterface createCommand() {
		// Calling equals on the literal avoids a null dereference, so an unset flag or "false"
		// both give false.
		return new ListRuntimes("true".equals(inDatabase));
	}

}
