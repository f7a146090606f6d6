/*
 * Adds a wlUid entry to a native project's client settings when it lacks one. BuilderUtils picks
 * the native environment of the destination folder. The Android branch appends a line to
 * wlclient.properties, and the iOS branch inserts a key and string pair into ralsalor.plist; other
 * environments are left alone. Failures are logged, not thrown.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.nativeapi.AbstractNativeAPIUpgradeHandler;
import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.type.Environment;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class NativeAPIUpgradeHandler extends AbstractNativeAPIUpgradeHandler {
	
	protected static final RalsalorServerLogger logger = new RalsalorServerLogger(NativeAPIUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);
	/**
	 * Ends with the closing dict tag because replaceFirst consumes the tag it matches, so the new
	 * pair lands just before it.
	 */
	private static final String IOS_WLUID_REPLACEMENT = "\t<key>wlUid</key>\n\t<string>wY/mbnwKTDDYQUvuQCdSgg==</string>\n</dict>";
	private static final String ANDROID_WLUID_REPLACEMENT = "\nwlUid = wY/mbnwKTDDYQUvuQCdSgg==";
	
	@Override
	public boolean shouldHandleSource() {
		return true;
	}
	
	@Override
	public void handleSource() throws SourceHandlingException {
		File destinationFolder = getDestinationFile();
		Environment environment = BuilderUtils.determineNativeApplication(destinationFolder);
		if (Environment.ANDROIDNATIVE.equals(environment)){
			try {
				File ralsalorPlistFile = new File(destinationFolder, "wlclient.properties");
				String fileContent = FileUtils.readFileToString(ralsalorPlistFile, "UTF-8");
	            // Plain substring test, so any occurrence of wlUid anywhere in the file counts as
	            // present and prevents the write.
	            if (!fileContent.contains("wlUid")) {
	            FileUtils.writeStringToFile(ralsalorPlistFile, fileContent.concat(ANDROID_WLUID_REPLACEMENT), "UTF-8");
	            } 
	        } catch (Exception e) {
	            // Failures such as a missing file are logged with the environment id and not
	            // rethrown, so the upgrade continues.
	            logger.error("handleSource", "logger.failedUpgradingNativeLibraries", environment.getId(), e.getLocalizedMessage());
	        } 
		}
		else if (Environment.IOSNATIVE.equals(environment)){
			try {
				File ralsalorPlistFile = new File(destinationFolder, "ralsalor.plist");
				String fileContent = FileUtils.readFileToString(ralsalorPlistFile, "UTF-8");
	            if (!fileContent.contains("wlUid")) {
	            // Only the first closing dict tag is replaced, e.g. a file ending in <dict> then
	            // </dict> gets the two tab-indented lines between them.
	            FileUtils.writeStringToFile(ralsalorPlistFile, fileContent.replaceFirst("</dict>", IOS_WLUID_REPLACEMENT), "UTF-8");
	            } 
	        } catch (Exception e) {
	            logger.error("handleSource", "logger.failedUpgradingNativeLibraries", environment.getId(), e.getLocalizedMessage());
	        } 

		}
	}

}
