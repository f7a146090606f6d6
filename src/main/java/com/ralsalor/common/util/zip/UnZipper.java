package com.ralsalor.common.util.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Extracts zip files (zip, jar, war).
 */
public class UnZipper {

	private UnZipper() {
	}

	/**
	 * Extracts every entry of the zip under the destination folder, keeping the folders of the
	 * entries. Existing files are overwritten.
	 * 
	 * @param zipFile the zip to extract
	 * @param destination the folder to extract to; created if missing
	 * @throws IOException if the zip can't be read or a file can't be written
	 */
	public static void unpack(File zipFile, File destination) throws IOException {
		// Opened before the try, so close only runs on a zip that was opened.
		ZipFile zip = new ZipFile(zipFile);
		try {
			FileUtils.forceMkdir(destination);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destination, entry.getName());
				// Canonical paths resolve ".." and links, so an entry such as "../x" is rejected
				// before any of it is written. Entries already extracted are left in place.
				if (!target.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
					throw new IOException("Zip entry is outside of the destination folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(target);
				} else {
					// copyInputStreamToFile creates the parent folders and closes the entry stream
					InputStream in = zip.getInputStream(entry);
					FileUtils.copyInputStreamToFile(in, target);
				}
			}
		} finally {
			zip.close();
		}
	}
}
