/*
 * Inherited copy handling that reports every source as needing handling.
 */
package com.ralsalor.builder.sourcemanager.handlers;

public class CopyAlwaysSourceHandler extends CopyIfNotExistsSourceHandler {

	public boolean shouldHandleSource() {		
		return true;
	}
}
