package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * One slice record of a FAT file: five big-endian words (CPU type and subtype,
 * file offset and size of the slice, alignment).
 */
public class RecordReader extends FieldBase {

	public RecordReader(FileChannel file) throws IOException {
		// FAT records are big-endian whatever the order of the slices; five words give size() 5 ×
		// 4 = 20 bytes.
		super(file, new HeaderField[] {
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN),
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN),
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN),
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN),
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN)
		});
	}
}
