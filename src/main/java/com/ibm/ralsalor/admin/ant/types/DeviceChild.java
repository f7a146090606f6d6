package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

/**
 * An interface for elements that are allowed under a <device> element.
 * 
 * It provides a syntax check, a validation, and the execution of the command as declared.
 */
public interface DeviceChild {

    // AbstractElement members
    public String getTag();

    // Syntax and validation
    public void syntaxCheck(String id, WladmTask task) throws BuildException;

    /**
     * The id passed in is the enclosing <device> element's id.
     */
    public void validate(String id, WladmTask task) throws BuildException;

    // Command execution
    public void executeCommands(String runtime, String id, CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException;
}
