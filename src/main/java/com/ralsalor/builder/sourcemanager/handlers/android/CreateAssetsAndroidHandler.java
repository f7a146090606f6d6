/*
 * Builds a zipped list of the web asset paths for an Android build when web resources are
 * checksum-tested and not encrypted. shouldHandleSource decides from the app descriptor's Android
 * security settings, and it removes a stale destination when the list is not wanted. handleSource
 * walks assets/www under the destination root and filters it with getIgnoreListFilter. It writes
 * the relative paths to a temporary assets.txt, zips that file into the destination file and then
 * deletes the text file.
 */
package com.ralsalor.builder.sourcemanager.handlers.android;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.common.util.FileUtilities;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;

public class CreateAssetsAndroidHandler extends AbstractClientSourceHandler {
	private static final String ASSETS_TXT = "assets.txt";
	private static final String WWW_FOLDER_NAME = "www";
	private static final String ASSETS_FOLDER_NAME = "assets";
	private static final String ASSETPATH_SEPERATOR = ";";
    private static final String WWW_FOLDER_PATH = "native/assets/www/";       
	
	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
        AppDescriptor.Android android = getBuildConfiguration().getAppDescriptor().getAndroid();

        //Don't generate assets if the web resources encryption is enabled or we are not checking web resources checksum 
		if(android.getSecurity() == null|| android.getSecurity().getEncryptWebResources().isEnabled() || !android.getSecurity().getTestWebResourcesChecksum().isEnabled()){
			//We need to delete the assets.zip if exists to address the case 
			//of changing the settings from enable to disable test web resources' checksum. 
			FileUtils.deleteQuietly(getDestinationFile());
			return false;
		}
			
			return true;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
        AppDescriptor.Android android = getBuildConfiguration().getAppDescriptor().getAndroid();
		// The ignore setting is a comma-separated extension list such as "png, gif"; its entries
		// are trimmed in getIgnoreListFilter.
		String[] exclude = android.getSecurity().getTestWebResourcesChecksum().getIgnoreFileExtensions().split(",");
		IOFileFilter fileFilter = getIgnoreListFilter(exclude);
		File assetsFolder = new File(getDestinationRootFolder(), ASSETS_FOLDER_NAME);
		Collection<File> filesList = FileUtilities.listFiles(new File(assetsFolder,WWW_FOLDER_NAME), fileFilter, TrueFileFilter.INSTANCE);
		FileOutputStream fileOutputStream = null;
		try {
			File assetsFile = new File(assetsFolder,ASSETS_TXT);
			fileOutputStream = new FileOutputStream(assetsFile);
			
			for(File file : filesList){
				String filePath = FilenameUtils.separatorsToUnix(file.getAbsolutePath());
				// Each path is cut to the part after native/assets/www/ and ended with a
				// semicolon, so .../native/assets/www/js/app.js is written as js/app.js; entries
				// run together with no line breaks.
				filePath = filePath.substring(filePath.indexOf(WWW_FOLDER_PATH) + WWW_FOLDER_PATH.length()) + ASSETPATH_SEPERATOR;
				fileOutputStream.write(filePath.getBytes());
			}
			fileOutputStream.flush();
			fileOutputStream.close();
		
				// The stream is closed before zipping so the zip reads the complete list; the text
				// file is removed afterwards so only the zip remains.
				BuilderUtils.zip(getDestinationFile(), assetsFile);

			FileUtils.deleteQuietly(assetsFile);
		} catch (IOException e) {
			throw new SourceHandlingException(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * The returned filter accepts a file unless its extension is in the trimmed list or the file
	 * is hidden. An empty setting splits to one empty entry, which then rejects files with no
	 * extension. The two-argument accept passes any name whose directory argument is a directory.
	 */
	protected static IOFileFilter getIgnoreListFilter(String[] exclude){
		final List<String> excludeMediaFiles = new ArrayList<String>();
		for(String excludeFile : exclude){
			excludeMediaFiles.add(StringUtils.trim(excludeFile));	
		}
		
		return new IOFileFilter(){
			public boolean accept(File dir, String fileName) {
				return dir.isDirectory();
			}
			
			public boolean accept(File file) {
				String ext = FilenameUtils.getExtension(file.getAbsolutePath());
				boolean isHiddenFile = file.isHidden() || file.getAbsolutePath().startsWith(".");
				return !excludeMediaFiles.contains(ext) && !isHiddenFile;
			}
		};
	}

}
