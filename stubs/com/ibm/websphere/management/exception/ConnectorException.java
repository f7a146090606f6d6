// Stand-in for WebSphere's com.ibm.websphere.management.exception.ConnectorException, written from
// the callers in this tree (com/ralsalor/common/util/jmx/WAS*.java): the failure of an admin
// client's connection to a server.
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
