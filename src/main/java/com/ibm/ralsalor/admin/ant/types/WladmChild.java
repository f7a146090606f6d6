package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

/**
 * Contract for child elements of <wladm>. syntaxCheck checks attributes, validate does extra
 * checking, and executeCommands runs against the shared HTTP client.
 */
public interface WladmChild {
	public boolean usesServer();
	public void syntaxCheck(WladmTask task) throws BuildException;
	public void validate(WladmTask task) throws BuildException;	
	public String getTag();
	public void executeCommands(CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException;	
}
