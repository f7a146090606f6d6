package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

/**
 * These are elements nested in <app-version>. Each one receives the enclosing application name,
 * environment and version as parameters, instead of declaring its own attributes for them.
 */
public interface AppVersionChild {
    // AbstractElement members
    public String getTag();

    // Syntax and validation, given the application name, environment and version of the enclosing element
    public void syntaxCheck(String name, String environment, String version, WladmTask task) throws BuildException;

    public void validate(String name, String environment, String version, WladmTask task) throws BuildException;

    // Command execution
    public void executeCommands(String runtime, String name, String environment, String version, CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException;

}
