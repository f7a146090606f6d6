/*
 * Removes the analytics library's entries from the Xcode project file when the app descriptor no
 * longer selects analytics. handleSource strips each -force_load pair for libTLFLib.a. It then
 * removes the lines naming each library, bundle and header file, and writes the file once.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.analytics;

import com.ralsalor.builder.Messages;
import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.widget.descriptor.schema.FeaturesContainer;

import java.io.File;
import java.io.IOException;

public class XcodeTealeafUnInstallerSourceHandler extends	TealeafIOSOptionalFeatureSourceHandler {

	@Override
	public boolean shouldHandleSource(){
		FeaturesContainer features = getFeatures();
		String pbxFileContent = "";

		try {
			pbxFileContent = getPBXFileContent(getPBXFile());
		} catch (Exception e) {
			return false;
		}
		boolean shouldReplaceChange = !pbxFileIsEmpty(pbxFileContent) && pbxFileContent.contains(TEALEAF_INCLUDE_Application_FILEREF) && analyticsFeatureIsUnselected(features);
		boolean shouldReplaceNewEnvChange= !pbxFileIsEmpty(pbxFileContent) && !pbxFileContent.contains(TEALEAF_INCLUDE_Application_NAME) && analyticsFeatureIsUnselected(features);
		
		// Worked cases with analytics unselected: content holding the Application fileref is
		// handled, and so is content with neither the header name nor the fileref. Content naming
		// the header but lacking the fileref is left alone and only logs a warning.
		shouldReplaceChange = shouldReplaceChange || shouldReplaceNewEnvChange;
		boolean shouldPrintWarning = !pbxFileIsEmpty(pbxFileContent) && pbxFileContent.contains(TEALEAF_INCLUDE_Application_NAME) && !pbxFileContent.contains(TEALEAF_INCLUDE_Application_FILEREF) && analyticsFeatureIsUnselected(features);
		if (shouldPrintWarning)
			logger.warn("shouldHandleSource", Messages.logger.byoTealeaf, getDestinationFile().getName());  
		
		return shouldReplaceChange;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		File pbxProjFile = getPBXFile();
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(pbxProjFile);
		} catch (Exception e) {
			throw new UpgradeException("Upgrade process - cannot update content of pbxproj file", e);
		}
		pbxFileContent = removeTealeafLibForceLoad(pbxFileContent);
		pbxFileContent = removeTealeafProjectEntries(pbxFileContent);
		try {
			writeChangesToFile(pbxProjFile, pbxFileContent);
		} catch (IOException ioe) {
			throw new SourceHandlingException("Source handling process - cannot update content of pbxproj file", ioe);
		}
	}
	
	private String removeTealeafLibForceLoad(String pbxFileContent){
		// Matches the force_load line together with the following line naming
		// /Tealeaf/libTLFLib.a, leading indentation included; a lone force_load line is kept.
		String forceTLFLib = ".*\"-force_load\",\r?\n.*/Tealeaf/libTLFLib\\.a.*\r?\n";
		pbxFileContent = pbxFileContent.replaceAll(forceTLFLib, "");
		return pbxFileContent;
	}

	private String removeTealeafProjectEntries(String pbxFileContent){
		// All the Xcode Project entries:
		String[] lineEntries = {LIBRARY_TEALEAF, 
				BUNDLE_TEALEAF_RESOURCES, 
				TEALEAF_INCLUDE_Application_NAME,
				TEALEAF_INCLUDE_ApplicationHelper_NAME,
				TEALEAF_INCLUDE_CustomEvent_NAME, 
				TEALEAF_INCLUDE_PublicDefinitions_NAME};
		
		// Each name goes to the inherited removeLinesByStringFromPBXProj in turn, the output of
		// one call feeding the next.
		for(String line : lineEntries)
			pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent, line);

		return pbxFileContent;
	}
	
	private boolean analyticsFeatureIsUnselected(FeaturesContainer features){
		// True when there is no features block or it has no analytics entry.
		return (features == null) || (features != null && features.getAnalytics() == null);
	}
	
}
