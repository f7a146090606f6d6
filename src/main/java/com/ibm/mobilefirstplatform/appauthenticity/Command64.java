package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A load command of a 64-bit slice, read as a segment command: the layout
 * Elf64SectionHeader reads (two words, a 16-character name, four long words,
 * four words).
 */
public class Command64 extends Elf64SectionHeader {

	/**
	 * The layout comes wholly from Elf64SectionHeader; this class adds no fields of its own.
	 */
	public Command64(FileChannel file) throws IOException {
		super(file);
	}
}
