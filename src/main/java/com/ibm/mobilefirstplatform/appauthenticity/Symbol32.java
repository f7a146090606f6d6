/*
 * Reads one section entry of a 32-bit segment command by passing its field layout to FieldBase.
 * FieldBase decodes the entry from the channel's current position during construction.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A section entry of a 32-bit segment command: two 16-character names and
 * nine little-endian words.
 */
public class Symbol32 extends FieldBase {

	public Symbol32(FileChannel file) throws IOException {
		// The two name fields come first, ahead of the nine words. With 1-byte CHAR_BIG_ENDIAN
		// characters, the words start 32 bytes into the entry, and size() comes to 16 + 16 + 9 × 4
		// = 68 bytes.
		super(file, new HeaderField[] {
				new RepeatedField("", FieldType.CHAR_BIG_ENDIAN, 16),
				new RepeatedField("", FieldType.CHAR_BIG_ENDIAN, 16),
				new HeaderField("", FieldType.UINT32_LITTLE_ENDIAN),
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
