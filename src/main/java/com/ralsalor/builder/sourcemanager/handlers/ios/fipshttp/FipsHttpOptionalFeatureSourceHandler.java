/*
 * Holds the file names and fixed object IDs that both the installer and the uninstaller use, which
 * keeps the two in step: each ID the installer writes is one the uninstaller removes. It also
 * supplies the substring check both use to decide whether the feature is already installed.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.fipshttp;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.ios.AbstractXCodeOptionalFeatureHandler;

import java.io.File;
import java.util.Map;

public abstract class  FipsHttpOptionalFeatureSourceHandler extends AbstractXCodeOptionalFeatureHandler {
	/**
	 * Also serves as the installed-state marker: pbxFileHasFipsHttpFiles searches for it, and the
	 * force_load line the installer writes contains it.
	 */
	protected static final String LIBRARY_HTTPFIPS = "libfipshttp.a";

	/**
	 * Keeps a trailing slash because paths are built by concatenation. For example,
	 * FIPS_FOLDER_NAME + "fips_premain.c" gives FipsHttp/fips_premain.c.
	 */
	protected static final String FIPS_FOLDER_NAME = "FipsHttp/";

	//FIPS Group name and name in PBX proj
	protected static final String FIPS_PBX_GROUP = "FIPS";
	protected static final String FIPS_PBX_GROUP_ID = "2700142017EB2F1800E8B791";

	/**
	 * Each file has an ID pair. The FILEREF value names the file reference, and the UDID value
	 * names the build-file entry that points to it. Changing any value here means the uninstaller
	 * no longer finds lines written with the old value.
	 */
	protected static final String CRYPTO_LIBRARY_PBXFILE_FILEREF = "2700142317EB330800E8B791";
	protected static final String CRYPTO_LIBRARY_PBXFILE_UDID = "2700142717EB330800E8B791";
	protected static final String CRYPTO_LIBRARY_NAME = "libcrypto.a";
	
	protected static final String FIPSHTTP_LIBRARY_PBXFILE_FILEREF = "2700142417EB330800E8B791";
	protected static final String FIPSHTTP_LIBRARY_PBXFILE_UDID = "2700142817EB330800E8B791";
	protected static final String FIPSHTTP_LIBRARY_NAME = LIBRARY_HTTPFIPS;
	
	protected static final String SSL_LIBRARY_PBXFILE_FILEREF = "2700142517EB330800E8B791";
	protected static final String SSL_LIBRARY_PBXFILE_UDID = "2700142917EB330800E8B791";
	protected static final String SSL_LIBRARY_NAME = "libssl.a";
	
	protected static final String XML2_LIBRARY_PBXFILE_FILEREF = "2700142A17EB336000E8B791";
	protected static final String XML2_LIBRARY_PBXFILE_UDID = "2700142B17EB336000E8B791";
	protected static final String XML2_LIBRARY_NAME = "libxml2.dylib";
	
	protected static final String ICUCORE_LIBRARY_PBXFILE_FILEREF = "2700142C17EB336B00E8B791";
	protected static final String ICUCORE_LIBRARY_PBXFILE_UDID = "2700142D17EB336B00E8B791";
	protected static final String ICUCORE_LIBRARY_NAME = "libicucore.dylib";

	
	protected static final String PREMAIN_C_FILE_PBXFILE_FILEREF = "2700142217EB330800E8B791";
	protected static final String PREMAIN_C_FILE_PBXFILE_UDID = "2700142617EB330800E8B791";
	protected static final String PREMAIN_C_FILE_NAME = "fips_premain.c";
	
	protected static final String FIPS_BUILD_SHELL_SCRIPT_ID = "2700142E17EB33F700E8B791";
	
	/**
	 * A plain substring test, so any occurrence of libfipshttp.a in the file, even inside another
	 * path, counts as installed.
	 */
	protected boolean pbxFileHasFipsHttpFiles(String pbxFileContent) {
		return pbxFileContent.contains(LIBRARY_HTTPFIPS);
	}
	
	@Override
	protected void editEntriesInPBXProj(File destDirectroy, File destFile,
			Map<String, String> tokens) throws SourceHandlingException {

	}
}
