/*
 * Contract for elements nested inside <adapter>. AdapterElement passes each child the adapter name
 * for syntaxCheck and validate, and both the runtime and the name for executeCommands, so a child
 * does not repeat those attributes.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

// For documentation, see AppVersionChild
public interface AdapterChild {
    // AbstractElement members
    public String getTag();

    // Syntax and validation
    public void syntaxCheck(String name, WladmTask task) throws BuildException;

    /**
     * Receives the enclosing adapter's name, the same value that is passed to syntaxCheck.
     */
    public void validate(String name, WladmTask task) throws BuildException;

    // Command execution
    public void executeCommands(String runtime, String name, CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException;
}
