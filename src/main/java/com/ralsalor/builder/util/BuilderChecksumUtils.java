package com.ralsalor.builder.util;

import com.ralsalor.builder.common.FolderData;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Checksums of folders, used by the build to tell whether a folder's content changed.
 */
public class BuilderChecksumUtils {

	private BuilderChecksumUtils() {
	}

	/**
	 * One CRC32 over the relative path and the content of every file the filter accepts, walked in
	 * name order; the filter also decides which subfolders are entered.
	 */
	public static FolderData calculateChecksumAndSize(File folder, FileFilter filter) throws IOException {
		Checksum checksum = new CRC32();
		// The buffer is shared by the whole walk.
		update(checksum, folder, "", filter, new byte[8192]);
		return new FolderData(checksum);
	}

	private static void update(Checksum checksum, File folder, String path, FileFilter filter, byte[] buffer) throws IOException {
		File[] files = folder.listFiles(filter);
		// Null means the path is not a folder or cannot be read; this fails rather than giving the
		// checksum of nothing.
		if (files == null) {
			throw new IOException("Cannot list the folder " + folder);
		}
		// listFiles has no fixed order; sorting gives the same checksum for the same content on
		// every run.
		Arrays.sort(files);
		for (File file : files) {
			String name = path + file.getName();
			if (file.isDirectory()) {
				// Folders add nothing themselves, so an empty folder leaves the checksum
				// unchanged; "/" separators keep it the same on every platform.
				update(checksum, file, name + "/", filter, buffer);
			} else {
				// The path is hashed too, so renaming or moving a file changes the checksum.
				byte[] nameBytes = name.getBytes("UTF-8");
				checksum.update(nameBytes, 0, nameBytes.length);
				InputStream in = new FileInputStream(file);
				try {
					int count;
					while ((count = in.read(buffer)) != -1) {
						checksum.update(buffer, 0, count);
					}
				} finally {
					in.close();
				}
			}
		}
	}
}
