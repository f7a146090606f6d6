/*
 * Runs Tomcat manager deploy and undeploy through Ant task classes that the caller passes in as
 * Class objects. Each method looks up the task's public String setters by name, creates the task,
 * sets the manager URL, credentials and context path, then executes it. Reflection and cast
 * failures become a BuildException, with the underlying cause unwrapped where one exists. No state
 * is shared between calls.
 */
package com.ibm.ralsalor.config.ant.appserver.internal;

import com.ibm.ralsalor.config.util.appserver.Endpoint;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class TomcatActionUtil {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private TomcatActionUtil(){
		
	}
	
	/**
	 * Appends "/manager/text" to whatever the endpoint's getURL() returns, unchanged; no separator
	 * is added or trimmed.
	 */
	public static String getTomcatManagerURL(Endpoint endpoint) {
		return endpoint.getURL() + "/manager/text";
	}
	
	/**
	 * The task class must extend Task, have an accessible no-argument constructor and public
	 * setUrl, setUsername, setPassword, setPath and setWar methods that take a String; webapp must
	 * be non-null.
	 */
	public static void deploy(Class DeployTaskClass, String tomcatManagerURL, String user, String password, String context, File webapp) throws BuildException{
		Task deployTask;
		try {
			// All setters are resolved before any instance is created, so a class lacking one
			// fails with NoSuchMethodException and nothing is constructed.
			Method setUrlMethod = DeployTaskClass.getMethod("setUrl", new Class[]{String.class});
			Method setUsernameMethod = DeployTaskClass.getMethod("setUsername", new Class[]{String.class});
			Method setPasswordMethod = DeployTaskClass.getMethod("setPassword", new Class[]{String.class});
			Method setPathMethod = DeployTaskClass.getMethod("setPath", new Class[]{String.class});
			Method setWarMethod = DeployTaskClass.getMethod("setWar", new Class[]{String.class});

			// A class that is not a Task subclass fails here with ClassCastException.
			deployTask = (Task) DeployTaskClass.newInstance();

			setUrlMethod.invoke(deployTask, tomcatManagerURL);
			setUsernameMethod.invoke(deployTask, user);
			setPasswordMethod.invoke(deployTask, password);
			setPathMethod.invoke(deployTask, context);
			// File.toString keeps the path as given, so a relative File stays relative.
			setWarMethod.invoke(deployTask, webapp.toString());
		} catch (NoSuchMethodException e) {
			throw new BuildException(e);
		} catch(SecurityException e) {
			throw new BuildException(e);
		} catch (IllegalAccessException e) {
			throw new BuildException(e);
		} catch (InstantiationException e) {
			throw new BuildException(e);
		} catch (ExceptionInInitializerError e) {
			// Uses the initializer's own exception as the BuildException cause.
			throw new BuildException(e.getException());
		} catch (ClassCastException e) {
			throw new BuildException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the setter so it becomes the cause.
			throw new BuildException(e.getTargetException());
		}
		// Runs outside the try block after every setter has succeeded, so exceptions from execute
		// propagate without wrapping.
		deployTask.execute();
	}
	
	/**
	 * Same sequence as deploy, without setWar, so no WAR file is needed.
	 */
	public static void undeploy(Class UndeployTaskClass, String tomcatManagerURL, String user, String password, String context) throws BuildException{
		Task undeployTask;
		try {
			Method setUrlMethod = UndeployTaskClass.getMethod("setUrl", new Class[]{String.class});
			Method setUsernameMethod = UndeployTaskClass.getMethod("setUsername", new Class[]{String.class});
			Method setPasswordMethod = UndeployTaskClass.getMethod("setPassword", new Class[]{String.class});
			Method setPathMethod = UndeployTaskClass.getMethod("setPath", new Class[]{String.class});

			undeployTask = (Task) UndeployTaskClass.newInstance();

			setUrlMethod.invoke(undeployTask, tomcatManagerURL);
			setUsernameMethod.invoke(undeployTask, user);
			setPasswordMethod.invoke(undeployTask, password);
			setPathMethod.invoke(undeployTask, context);
		} catch (NoSuchMethodException e) {
			throw new BuildException(e);
		} catch(SecurityException e) {
			throw new BuildException(e);
		} catch (IllegalAccessException e) {
			throw new BuildException(e);
		} catch (InstantiationException e) {
			throw new BuildException(e);
		} catch (ExceptionInInitializerError e) {
			throw new BuildException(e.getException());
		} catch (ClassCastException e) {
			throw new BuildException(e);
		} catch (InvocationTargetException e) {
			throw new BuildException(e.getTargetException());
		}
		undeployTask.execute();
	}

	
}
