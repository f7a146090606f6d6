package com.ralsalor.builder.common;

import java.util.zip.Checksum;

/**
 * What was calculated over the files of a folder.
 */
public class FolderData {

	/**
	 * The checksum is kept as given, so later updates to it show through getChecksum.
	 */
	private final Checksum checksum;

	public FolderData(Checksum checksum) {
		this.checksum = checksum;
	}

	public Checksum getChecksum() {
		return checksum;
	}
}
