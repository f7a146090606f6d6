// Stand-in for WebSphere's com.ibm.ws.security.core.ContextManagerFactory, written from the callers
// in this tree (com/ralsalor/common/util/jmx/WASRuntimeMBeanHandler.java). There is no server
// security here, so an action run "as the system identity" simply runs.
package com.ibm.ws.security.core;

import java.security.PrivilegedExceptionAction;

public class ContextManagerFactory {

	private static final ContextManagerFactory instance = new ContextManagerFactory();

	private ContextManagerFactory() {
	}

	public static ContextManagerFactory getInstance() {
		return instance;
	}

	public Object runAsSystem(PrivilegedExceptionAction<?> action) throws Exception {
		return action.run();
	}
}
