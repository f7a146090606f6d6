package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A section entry of a 64-bit segment command: the layout Elf64Header reads
 * (two 16-character names, two long words, eight words).
 */
public class Symbol64 extends Elf64Header {

	/**
	 * The layout comes from Elf64Header; nothing is added here.
	 */
	public Symbol64(FileChannel file) throws IOException {
		super(file);
	}
}
