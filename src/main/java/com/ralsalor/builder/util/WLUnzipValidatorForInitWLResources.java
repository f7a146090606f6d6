package com.ralsalor.builder.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The list of the resource files that an unpacked folder must hold.
 */
public class WLUnzipValidatorForInitWLResources {

	private WLUnzipValidatorForInitWLResources() {
	}

	/**
	 * @return the paths, relative to dir and with "/" separators, of the files under dir, in name
	 * order; the filter is applied to files and subfolders alike
	 */
	public static Collection<String> createFileList(File dir, FilenameFilter filter) {
		List<String> list = new ArrayList<String>();
		addFiles(dir, "", filter, list);
		return list;
	}

	private static void addFiles(File dir, String path, FilenameFilter filter, List<String> list) {
		File[] files = dir.listFiles(filter);
		// A missing dir or a plain file gives no entries, not an error.
		if (files == null) {
			return;
		}
		// Sorted so the list comes in the same order on every file system.
		Arrays.sort(files);
		for (File file : files) {
			// A filter that rejects a folder also leaves out everything under it.
			if (file.isDirectory()) {
				addFiles(file, path + file.getName() + "/", filter, list);
			} else {
				list.add(path + file.getName());
			}
		}
	}
}
