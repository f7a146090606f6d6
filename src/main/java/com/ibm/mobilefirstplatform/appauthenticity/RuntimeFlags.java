package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base of the transform strategies: opens entries of the archive and hashes
 * the binaries found there.
 */
public abstract class RuntimeFlags implements EntryReader {

	public static boolean enabled = false;

	/**
	 * Version of the entries this package writes; PackageTransformer writes
	 * nothing for 2 and below.
	 */
	static final int CURRENT_VERSION = 4;

	@Override
	public HashMap readEntries(ZipFile sourceZip) throws Exception {
		// Always reads with CURRENT_VERSION; other versions go through readEntriesForVersion
		// directly.
		return readEntriesForVersion(sourceZip, CURRENT_VERSION);
	}

	/**
	 * Opens an entry of the archive; a missing entry or a read error is
	 * thrown unchecked.
	 */
	protected InputStream openInputStream(ZipFile zipFile, String name) {
		try {
			ZipEntry entry = zipFile.getEntry(name);
			// An absent entry becomes FileNotFoundException, an IOException, so it is wrapped like
			// a read error.
			if (entry == null)
				throw new FileNotFoundException(name);
			return zipFile.getInputStream(entry);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Hashes the section located by MachOFatReader in each slice of the
	 * binary read from the stream, the digest seeded with the input.
	 *
	 * @return digest to version, one entry per slice where the section was found.
	 */
	protected Map<String, String> readFileEntries(InputStream stream, String input, int version)
			throws IOException, NoSuchAlgorithmException {
		Map<String, String> entries = new HashMap<String, String>();
		// MachOFatReader reads a file, so the entry is copied to a temporary one
		File binary = Files.createTempFile(null, null).toFile();
		try {
			// REPLACE_EXISTING is needed because createTempFile already made the file; without it
			// the copy would throw.
			Files.copy(stream, binary.toPath(), StandardCopyOption.REPLACE_EXISTING);
			MachOFatReader reader = new MachOFatReader(binary);
			try {
				for (Object slice : reader.getSlices()) {
					// Null slices are skipped, so the map can be empty.
					if (slice == null)
						continue;
					List<?> location = (List<?>) slice;
					// A new hasher for each slice, so each digest covers only that slice.
					Hasher hasher = new DigestHasher(input);
					hasher.initialize();
					// The first two elements of the location must be Longs, or the cast throws
					// ClassCastException.
					hasher.update(MachOFatReader.sliceStream(reader.getChannel(),
							(Long) location.get(0), (Long) location.get(1)));
					// Slices with equal digests collapse into one entry.
					entries.put(hasher.digest(), String.valueOf(version));
				}
			} finally {
				reader.close();
			}
		} finally {
			// The temporary file is removed even when reading fails; a failed delete is ignored.
			binary.delete();
		}
		return entries;
	}
}
