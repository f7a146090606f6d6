/*
 * Base for the handlers that add or remove the analytics library's entries in the Xcode project.
 * It holds the file names and project-file identifiers that both sides work from. It overrides
 * editEntriesInPBXProj with an empty body, so subclasses make their edits in handleSource through
 * the inherited pbxproj read and write helpers.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.analytics;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.ios.AbstractXCodeOptionalFeatureHandler;

import java.io.File;
import java.util.Map;

/*
 * Common base for the handlers that add or remove the Tealeaf entries of the Xcode project
 */
public abstract class TealeafIOSOptionalFeatureSourceHandler extends AbstractXCodeOptionalFeatureHandler {

	protected static final String TEALEAF_FOLDER_NAME = "Tealeaf";

	protected static final String BUNDLE_TEALEAF_RESOURCES = "TLFResources.bundle";
	protected static final String LIBRARY_TEALEAF = "libTLFLib.a";
	protected static final String TEALEAF_GROUP = "Tealeaf";
	protected static final String TEALEAF_INCLUDE_Application_NAME = "TLFApplication.h";
	/**
	 * Each *_FILEREF is the fixed identifier the installer writes for its header. The uninstaller
	 * checks for the Application one to tell installed entries apart from a project that only
	 * names the header.
	 */
	protected static final String TEALEAF_INCLUDE_Application_FILEREF = "27BF701C18FC821B00372398";
	protected static final String TEALEAF_INCLUDE_ApplicationHelper_NAME = "TLFApplicationHelper.h";
	protected static final String TEALEAF_INCLUDE_ApplicationHelper_FILEREF = "1559A5DD190855E00073ED44";
	protected static final String TEALEAF_INCLUDE_CustomEvent_NAME = "TLFCustomEvent.h";
	protected static final String TEALEAF_INCLUDE_CustomEvent_FILEREF = "27BF701D18FC821B00372398";
	protected static final String TEALEAF_INCLUDE_PublicDefinitions_NAME = "TLFPublicDefinitions.h";
	protected static final String TEALEAF_INCLUDE_PublicDefinitions_FILEREF = "27BF701E18FC821B00372398";

	@Override
	protected void editEntriesInPBXProj(File destDirectroy, File destFile, Map<String, String> tokens) throws SourceHandlingException {
		// nothing to edit here
	}

}
