/*
 * Describes one fixed file header as an ordered list of eleven named fields and passes that list,
 * with an open file channel, to FieldBase. Ten fields are four-byte little-endian values and one
 * is a 16-element character field. Field names come from a static table that is unmasked once when
 * the class loads; the constructor then picks names from it by index.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

public class Elf32Header extends FieldBase {

	private static final String[] fieldNames;

	// field names are stored XOR-masked with a five-value cycle and unmasked once at class load
	static {
		// The table holds eleven entries, and the constructor uses every index from 0 to 10.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		fieldNames = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			do {
				int mask;
				// The mask depends only on the character's position, so positions 0, 5 and 10
				// share one mask, positions 1, 6 and 11 share the next, and so on.
				switch (position % 5) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 5;
					break;
				default:
					mask = 50;
					break;
				}
				chars[position] ^= mask;
				position++;
			} while (position < chars.length);
			fieldNames[index] = new String(chars).intern();
		}
	}

	public Elf32Header(FileChannel file) throws IOException {
	    // The order of this array is the layout handed to FieldBase: two four-byte fields, then
	    // the 16-element field, then eight more four-byte fields.
	    super(file, new HeaderField[] {
		    new HeaderField(fieldNames[5], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[3], FieldType.UINT32_LITTLE_ENDIAN),
		    new RepeatedField(fieldNames[2], FieldType.CHAR_BIG_ENDIAN, 16),
		    new HeaderField(fieldNames[1], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[7], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[4], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[10], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[9], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[6], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[0], FieldType.UINT32_LITTLE_ENDIAN),
		    new HeaderField(fieldNames[8], FieldType.UINT32_LITTLE_ENDIAN)
	    });
	}


}
