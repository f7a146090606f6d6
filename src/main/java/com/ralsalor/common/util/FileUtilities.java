package com.ralsalor.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * File helpers on top of commons-io.
 */
public class FileUtilities {

	private FileUtilities() {
	}

	/**
	 * Creates a new empty directory in the system temporary folder.
	 * 
	 * @param prefix the start of the directory name
	 * @return the new directory
	 * @throws IOException if the directory can't be created
	 */
	public static File createTemporaryDirectory(String prefix) throws IOException {
		// The name is the prefix plus a generated part; the caller owns the directory and must
		// delete it.
		return Files.createTempDirectory(prefix).toFile();
	}

	/**
	 * Lists the files (not the folders) under a directory, see
	 * {@link FileUtils#listFiles(File, IOFileFilter, IOFileFilter)}.
	 * 
	 * @param directory the directory to search
	 * @param fileFilter the filter the files must pass
	 * @param dirFilter the filter the subfolders must pass to be searched; null searches none
	 * @return the files found; empty if the directory doesn't exist
	 */
	public static Collection<File> listFiles(File directory, IOFileFilter fileFilter, IOFileFilter dirFilter) {
		// FileUtils.listFiles fails on a path that is not a directory, so such a path gives an
		// empty list instead.
		if (!directory.isDirectory()) {
			return new ArrayList<File>();
		}
		return FileUtils.listFiles(directory, fileFilter, dirFilter);
	}

	/**
	 * @param directory the directory to search
	 * @return all the files (not the folders) under the directory and its subfolders; empty if
	 * the directory doesn't exist
	 */
	public static List<File> listFilesRecursive(File directory) {
		// Copied into an ArrayList so callers get a List they can change.
		return new ArrayList<File>(listFiles(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
	}
}
