package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A load command of a 32-bit slice, read as a segment command: the layout
 * Elf32Header reads (two words, a 16-character name, eight words).
 */
public class Command32 extends Elf32Header {

	/**
	 * The layout comes wholly from Elf32Header; this class adds no fields.
	 */
	public Command32(FileChannel file) throws IOException {
		super(file);
	}
}
