/*
 * Static file helpers: a raw byte copy into a caller's stream, a copy that replaces whole words
 * through a map, and a byte-for-byte comparison that answers true, false or null when it cannot
 * tell.
 */
package com.ibm.ralsalor.config.ant.appserver.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class FilesUtil {
	private FilesUtil() {
		super();
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; only the source stream is closed here, so
	 * the caller still owns destStream and must flush and close it.
	 */
	public static void copyFileTo(final File srcFile, final OutputStream destStream) throws IOException {
		final InputStream in = new FileInputStream(srcFile);
		try {
			final byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				destStream.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Closes istream itself only when the copy fails; on success the overload below has already
	 * closed it through the reader that wraps it.
	 */
	public static void copyFileWithSubstitutions(final File srcFile, final File destFile, final Map<String, String> substitutions) throws IOException {
		final InputStream istream = new FileInputStream(srcFile);
		try {
			copyFileWithSubstitutions(istream, destFile, substitutions);
		} catch (final IOException e) {
			IOUtils.closeQuietly(istream);
			throw e;
		}
	}

	public static void copyFileWithSubstitutions(final InputStream srcStream, final File destFile, final Map<String, String> substitutions) throws IOException {
		// The reader and the writer use the same charset, so text between words is decoded and
		// encoded back the same way.
		final String encoding = "windows-1252";
		final String input;
		final Reader inputStream = new InputStreamReader(new BufferedInputStream(srcStream), encoding);
		try {
			final StringBuilder inputBuffer = new StringBuilder();
			final char[] buf = new char[1024];
			int nread;
			while ((nread = inputStream.read(buf)) >= 0) {
				inputBuffer.append(buf, 0, nread);
			}
			input = inputBuffer.toString();
		} finally {
			inputStream.close();
		}
		final StringBuilder output = new StringBuilder();
		final int n = input.length();
		for (int i = 0; i < n; i++) {
			char c;
			int j;
			String word;
			String replacement;

			c = input.charAt(i);
			// A word is a maximal run of ASCII letters, digits, '@' and '_'; only an exact
			// whole-word key is replaced, e.g. with {"@HOST@"->"db1"} the text "url=@HOST@:1"
			// becomes "url=db1:1", while "x@HOST@" stays as it is.
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '@' || c == '_') {
				for (j = i + 1; j < n; j++) {
					c = input.charAt(j);
					if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '@' && c != '_') {
						break;
					}
				}
				word = input.substring(i, j);
				replacement = substitutions.get(word);
				output.append(replacement != null ? replacement : word);
				// c now holds the delimiter at j; it is appended below and the loop's i++ steps
				// past it. When the word runs to the end of the input there is no delimiter, so
				// the loop stops instead.
				i = j;
				if (i == n) {
					break;
				}
			}
			output.append(c);
		}
		final Writer outputStream = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(destFile)), encoding);
		try {
			outputStream.write(output.toString());
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Returns false for differing lengths or bytes, null when either file cannot be read, and true
	 * for identical contents.
	 */
	public static Boolean sameFileContents(final File file1, final File file2) {
		if (file1.exists() && !file1.isDirectory() && file2.exists() && !file2.isDirectory()) {
			if (file1.length() != file2.length()) {
				return false;
			}
			// if the files have the same length, then proceed with manual checking
			if (!file1.canRead() || !file2.canRead()) {
				// could not read - cannot tell if the files are the same
				return null;
			}
			// the files exist but are not directories, and we can read them both
			try {
				final InputStream stream1 = new FileInputStream(file1);
				try {
					final InputStream stream2 = new FileInputStream(file2);
					try {
						final byte[] buffer1 = new byte[4096];
						final byte[] buffer2 = new byte[4096];
						for (;;) {
							final int nread1 = stream1.read(buffer1);
							final int nread2 = stream2.read(buffer2);
							if (nread1 != nread2) {
								return false;
							}
							if (nread1 < 0) {
								return true;
							}
							for (int i = 0; i < nread1; i++) {
								if (buffer1[i] != buffer2[i]) {
									return false;
								}
							}
						}
					} finally {
						stream2.close();
					}
				} finally {
					stream1.close();
				}
			} catch (final IOException e) {
				// could not read - cannot tell if the files are the same
				return null;
			}
		}
		// not both are existing regular files: they are the same only if neither exists
        if (!(!file1.exists() && !file2.exists())) {
            // Reached unless both are existing regular files: true only when neither exists, so a
            // directory against a missing file is false.
            return false;
        } else {
            return true;
        }
	}
}
