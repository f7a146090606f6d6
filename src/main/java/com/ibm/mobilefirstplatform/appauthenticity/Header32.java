/*
 * Reads the header of a 32-bit slice as a fixed run of 4-byte little-endian fields, which
 * FieldBase decodes from the channel's current position while the object is being constructed.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Header of a 32-bit Mach-O slice: seven little-endian words.
 */
public class Header32 extends FieldBase {

	public Header32(FileChannel file) throws IOException {
		// Seven 4-byte fields, so size() gives 7 × 4 = 28 bytes, and the order of the array is the
		// order they are read.
		super(file, new HeaderField[] {
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN)
		});
	}
}
