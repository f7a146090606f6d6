/*
 * Abstract command whose subclasses put all of their work in execute, which may throw any
 * exception.
 */
package com.ibm.ralsalor.admin.commands;

public abstract class OtherAction {

	public abstract void execute() throws Exception;

}
