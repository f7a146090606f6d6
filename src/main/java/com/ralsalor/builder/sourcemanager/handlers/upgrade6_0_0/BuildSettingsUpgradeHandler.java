/*
 * Creates build-settings.xml inside the destination directory from the classpath resource
 * upgrade/build-settings.xml, but only when that file is missing.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationUpgradeHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class BuildSettingsUpgradeHandler extends AbstractApplicationUpgradeHandler{

	private File buildSettings = null;
	private static final String BUILD_SETTINGS_XML = "build-settings.xml";
	private static final String LOGGER_BUILD_SETTINGS_FILE_CREATED = "logger.buildSettingsFileCreated";
	private static final String LOGGER_FAILED_CREATING_BUILD_SETTINGS_FILE = "logger.failedCreatingBuildSettingsFile";
	
	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// This call also fills the buildSettings field that handleSource writes to, so
		// handleSource relies on shouldHandleSource having run first on the same instance.
		buildSettings = new File(getDestinationFile() , BUILD_SETTINGS_XML);
		return !buildSettings.exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		try{
			InputStream buildSettingsInputStream = BuildSettingsUpgradeHandler.class.getClassLoader().getResourceAsStream("upgrade/"+BUILD_SETTINGS_XML);
			FileUtils.copyInputStreamToFile(buildSettingsInputStream, buildSettings);
			logger.info("handleSource",LOGGER_BUILD_SETTINGS_FILE_CREATED , BUILD_SETTINGS_XML , getDestinationFile().getName());
		}catch (IOException e) {
			logger.warn("handleSource", LOGGER_FAILED_CREATING_BUILD_SETTINGS_FILE,BUILD_SETTINGS_XML , getDestinationFile().getName());
		}
	}
}
