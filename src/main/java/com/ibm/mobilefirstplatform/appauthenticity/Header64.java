/*
 * Reads the header of a 64-bit slice the same way Header32 does, with FieldBase decoding the
 * fields from the channel's current position during construction.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Header of a 64-bit Mach-O slice: eight little-endian words.
 */
public class Header64 extends FieldBase {

	public Header64(FileChannel file) throws IOException {
		// Eight 4-byte fields, one more than Header32, so size() gives 8 × 4 = 32 bytes, and the
		// array order is the read order.
		super(file, new HeaderField[] {
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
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
