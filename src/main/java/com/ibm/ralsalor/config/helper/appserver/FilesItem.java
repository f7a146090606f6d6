package com.ibm.ralsalor.config.helper.appserver;

import com.ibm.ralsalor.config.ant.appserver.AppServerTask;
import com.ibm.ralsalor.config.ant.appserver.internal.AppServerParams;
import com.ibm.ralsalor.config.util.osenv.FileProtector;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * An item that installs, removes and updates files of the application server on its own.
 */
public interface FilesItem extends Item {

	void installFiles(AppServerParams appserver, String installationId, String configureTaskName,
			FileProtector protector, File tmpdir, AppServerTask task) throws BuildException;

	void uninstallFiles(AppServerParams appserver, String installationId, String configureTaskName,
			FileProtector protector, File tmpdir, AppServerTask task) throws BuildException;

	void updateFiles(AppServerParams appserver);
}
