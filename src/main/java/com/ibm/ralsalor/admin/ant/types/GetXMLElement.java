/*
 * Base for <wladm> children that fetch XML from the server with no values from a parent element.
 * usesServer always returns true. A subclass builds the command in createCommand, and
 * executeCommands hands that command to the inherited executeCommand.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public abstract class GetXMLElement extends AbstractGetXMLElement {

	public boolean usesServer() {
		return true;
	}

	/**
	 * Called once for each execution, so each run gets a new command object.
	 */
	protected abstract GetXMLInterface createCommand();

	public void executeCommands(CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException {
		GetXMLInterface command = createCommand();
		executeCommand(command, client, cp, task);
	}

}
