/*
 * Removes the FIPS HTTP feature from an Xcode project file when the library is still present but
 * the features no longer request it. handleSource reads the pbxproj into a string and first drops
 * the force_load pair. It then drops lines carrying the shared IDs, the script reference and the
 * FipsHttp search path, and writes the result once.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.fipshttp;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.widget.descriptor.schema.FeaturesContainer;

import java.io.File;
import java.io.IOException;

public class FipsHttpUninstallerSourceHandler extends
		FipsHttpOptionalFeatureSourceHandler {

	/**
	 * Returns true only when the file can be read, is not empty, still mentions the library, and
	 * the features are null or have no FIPSHttp setting. A read error returns false.
	 */
	@Override
	public boolean shouldHandleSource() {
		FeaturesContainer features = getFeatures();
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(getPBXFile());
		} catch (Exception e) {
			return false;
		}
		return !pbxFileIsEmpty(pbxFileContent)
				&& pbxFileHasFipsHttpFiles(pbxFileContent)
				&& (features == null || (features != null && features.getFIPSHttp() == null));
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		File pbxFile = getPBXFile();
		// Reads pbxFile content
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(pbxFile);
		} catch (Exception e) {
			throw new UpgradeException(
					"Upgrade process - cannot update content of pbxproj file", e);
		}

        //Remove FIPS Lib Force Load option
        pbxFileContent = removeFipsLibForceLoad(pbxFileContent);

        // Remove Project entries
        pbxFileContent = removeFipsProjectEntries(pbxFileContent);

		try {
			// Writes changes to pbx file
			writeChangesToFile(pbxFile, pbxFileContent);
		} catch (IOException e) {
			throw new SourceHandlingException(
					"Source handling process - cannot update content of pbxproj file", e);
		}
	}


    /**
	 * Remove lines of FIPS Force load libraries in the pbx proj file
	 */
	private String removeFipsLibForceLoad(String pbxFileContent) {
        // Because . does not match line breaks, each match is exactly two lines: the
        // "-force_load", line and the next line containing /FipsHttp/libfipshttp.a, as the
        // installer writes them. Other force_load pairs survive because their second line must
        // name this library.
        String forceLoadFipsHttpLib = ".*\"-force_load\",\r?\n.*/" + FIPS_FOLDER_NAME + "libfipshttp\\.a.*\r?\n";
		pbxFileContent = pbxFileContent.replaceAll(forceLoadFipsHttpLib, "");
		return pbxFileContent;
	}

    /**
	 * Remove lines of FIPS framework (libraries) in the Pbx proj file
	 */
	private String removeFipsProjectEntries(String pbxFileContent) {
		// Both IDs of each file are passed, because the installer's lines cite either the file
		// reference or the build-file ID.
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,CRYPTO_LIBRARY_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,CRYPTO_LIBRARY_PBXFILE_UDID);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,FIPSHTTP_LIBRARY_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,FIPSHTTP_LIBRARY_PBXFILE_UDID);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,SSL_LIBRARY_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,SSL_LIBRARY_PBXFILE_UDID);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,XML2_LIBRARY_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,XML2_LIBRARY_PBXFILE_UDID);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,ICUCORE_LIBRARY_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,ICUCORE_LIBRARY_PBXFILE_UDID);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,PREMAIN_C_FILE_PBXFILE_FILEREF);
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,PREMAIN_C_FILE_PBXFILE_UDID);
        // The asterisks are escaped, so this argument is written as a pattern. It ends in a comma,
        // matching the reference line form the installer adds to the target's buildPhases.
        String removeScriptReference = FIPS_BUILD_SHELL_SCRIPT_ID + " /\\* ShellScript \\*/,";
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,removeScriptReference);
		// Targets the $(SRCROOT)/FipsHttp search-path value the installer added. The $ and
		// parentheses are escaped for the same reason.
		pbxFileContent = removeLinesByStringFromPBXProj(pbxFileContent,"\\$\\(SRCROOT\\)/FipsHttp");

		return pbxFileContent;
	}
	

}
