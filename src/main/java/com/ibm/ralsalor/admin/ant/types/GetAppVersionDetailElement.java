/*
 * Base for <app-version> children that fetch one detail of an app version as XML. A subclass
 * supplies the tag and createCommand. executeCommands builds the ShowApp command and passes it,
 * together with the client and connection parameters, to the inherited executeCommand. syntaxCheck
 * enforces the output rules, and validate checks nothing.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.ShowApp;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

public abstract class GetAppVersionDetailElement extends AbstractGetXMLElement implements AppVersionChild {

	@Override
	public void syntaxCheck(String name, String environment, String version, WladmTask task) throws BuildException {
		// The output and outputproperty attributes cannot both be set. Setting either one alone,
		// or neither, passes this check, and the superclass check runs only after it.
		if (getOutput() != null && getOutputProperty() != null)
			throw new BuildException(MessageFormat.format("Element {0} inside {1} inside {2} cannot have both attributes ''{3}'' and ''{4}''.",
					getTag(), "<app-version>", "<wladm>", "output", "outputproperty"));
		super.syntaxCheck(task);
	}

	@Override
	public void validate(String name, String environment, String version, WladmTask task) throws BuildException {
		/* No parameters to check */

	}

	/**
	 * Factory hook for subclasses. The name, environment and version come from the enclosing
	 * <app-version> element and are not checked here.
	 */
	protected abstract ShowApp createCommand(String runtime, String name, String environment, String version);

	public void executeCommands(String runtime, String name, String environment, String version,
			CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException {
		ShowApp command = createCommand(runtime, name, environment, version);
		executeCommand(command, client, cp, task);
	}
}
