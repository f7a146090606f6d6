/*
 * File permission helpers that first try to clear the BSD-style user immutable flag and then set
 * the Java writable bit, either on one path or on a whole directory tree.
 */
package com.ralsalor.builder.common;

import java.io.File;

public final class Utils {

	public static final boolean setWritable(File fileOrDir, boolean writable) {
		return setWritable(fileOrDir, writable, true);
	}

	public static final boolean setWritable(File fileOrDir, boolean writable, boolean ownerOnly) {
		try {
			// Clears the user immutable flag with chflags; where the command is missing or fails,
			// the error is swallowed and only the Java call below decides the result.
			Runtime.getRuntime().exec(new String[] { "chflags", "nouchg", fileOrDir.getAbsolutePath() }).waitFor();
		} catch (Throwable e) {
		}
		return fileOrDir.setWritable(writable, ownerOnly);
	}

	public static final void recursiveSetWritable(File fileOrDir, boolean writable) {
		recursiveSetWritable(fileOrDir, writable, true);
	}

	public static final void recursiveSetWritable(File fileOrDir, boolean writable, boolean ownerOnly) {
		setWritable(fileOrDir, writable, ownerOnly);

		if (fileOrDir.isDirectory()) {
			// listFiles returns null when the directory cannot be read; such a directory has no
			// entries to visit.
			File files[] = fileOrDir.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {
				recursiveSetWritable(files[i], writable, ownerOnly);
			}
		}
	}
	
}
