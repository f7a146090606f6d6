/*
 * Shared helpers for handlers that edit an Xcode project's project.pbxproj as plain text. They
 * locate the file for the current environment, read it whole into a string, and write the edited
 * string back, so subclasses follow a read, edit, write order.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.widget.descriptor.schema.FeaturesContainer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class AbstractXCodeOptionalFeatureHandler extends AbstractPBXProjUpgradeHandler {

	protected void writeChangesToFile(File PBXFile, String pbxFileContent) throws IOException {
		FileUtils.writeStringToFile(PBXFile, pbxFileContent);
	}

	protected File getPBXFile() {
		return new File(getPBXProjectPath());
	}

	protected String getPBXProjectPath() {
		String fileSeparator = System.getProperty("file.separator");
		String pbxProjPathSection = fileSeparator + getTokens().get("${xcodeProjectName}") + ".xcodeproj" + fileSeparator + "project.pbxproj";
		// For application folder /a, environment iphone and project name App, this gives
		// /a/iphone/native/App.xcodeproj/project.pbxproj on a slash-separated system.
		return getBuildConfiguration().getApplicationFolder().getAbsolutePath() + fileSeparator + getEnvironment() + fileSeparator + "native" + pbxProjPathSection;
	}

	protected String getPBXFileContent(File f) throws IOException {
		return FileUtils.readFileToString(f);
	}

	protected FeaturesContainer getFeatures() {
		return getBuildConfiguration().getAppDescriptor().getFeatures();
	}

	protected boolean pbxFileIsEmpty(String pbxFileContent) {
		return pbxFileContent == null || pbxFileContent.isEmpty();
	}

}
