/*
 * Names the three kinds of action: install, update and uninstall.
 */
package com.ibm.ralsalor.config.ant.appserver.internal;

public enum Operation {
	INSTALL, UPDATE, UNINSTALL;
}
