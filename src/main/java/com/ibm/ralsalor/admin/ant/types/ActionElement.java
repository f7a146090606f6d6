package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

/**
 * This is an abstract implementation of an element that executes a single action command created by the subclass.
 * 
 */
public abstract class ActionElement extends AbstractActionElement {

    /**
     * Create a command to execute.
     */
    protected abstract ActionClient createCommand();

    /**
     * Create and execute the command.
     * 
     * @param task
     *            The enclosing task, containing information about the authenticated runtime and account.
     * @throws BuildException
     */
    public void executeCommands(final CloseableHttpClient client, final ConnectionParams cp, final WladmTask task) throws BuildException {
        // A new command is created on every call, so running the same element twice sends two
        // separate requests.
        ActionClient command = createCommand();
        executeCommand(command, client, cp, task);
    }

}
