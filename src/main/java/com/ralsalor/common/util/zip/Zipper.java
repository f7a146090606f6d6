package com.ralsalor.common.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Writes a zip to a stream. The padding string is the zip comment, so it fills the end of the
 * zip, where a signature can later be written over it.
 */
public class Zipper {

	private final ZipOutputStream zip;

	/**
	 * @param out the stream the zip is written to
	 * @param padding the zip comment
	 */
	public Zipper(OutputStream out, String padding) {
		zip = new ZipOutputStream(out);
		// setComment takes the padding as UTF-8 bytes and throws IllegalArgumentException past
		// 0xFFFF bytes.
		zip.setComment(padding);
	}

	/**
	 * Adds the content of a folder and its subfolders, with entry names relative to the folder
	 * (e.g. "www/js/a.js"); each subfolder also gets its own "name/" entry.
	 * 
	 * @param folder the folder to add
	 * @throws IOException if a file can't be read or written
	 */
	public void addFolder(File folder) throws IOException {
		addFolderContent(folder, "");
	}

	private void addFolderContent(File folder, String prefix) throws IOException {
		// listFiles gives null when the folder can't be read or isn't a folder. Entries are added
		// in the order it returns.
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IOException("Cannot list the folder " + folder.getAbsolutePath());
		}
		for (File file : files) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				// The trailing "/" marks a directory entry. An empty subfolder appears in the zip
				// only through this entry.
				zip.putNextEntry(new ZipEntry(name + "/"));
				zip.closeEntry();
				addFolderContent(file, name + "/");
			} else {
				InputStream in = new FileInputStream(file);
				try {
					addFileContentToZip(in, name);
				} finally {
					// Closed here because addFileContentToZip leaves its stream open.
					in.close();
				}
			}
		}
	}

	/**
	 * Adds an entry holding the rest of the stream. The stream is not closed.
	 * 
	 * @param in the content
	 * @param entryName the entry name, with "/" between folders
	 * @throws IOException if reading or writing fails
	 */
	public void addFileContentToZip(InputStream in, String entryName) throws IOException {
		zip.putNextEntry(new ZipEntry(entryName));
		IOUtils.copy(in, zip);
		zip.closeEntry();
	}

	/**
	 * Finishes the zip and closes the stream it was written to.
	 * 
	 * @throws IOException if writing fails
	 */
	public void close() throws IOException {
		zip.close();
	}
}
