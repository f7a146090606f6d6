package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * The first two words of a Mach-O file, read big-endian: in a FAT file its
 * magic number and the number of slices that follow.
 */
public class TableReader extends FieldBase {

	/**
	 * These are read big-endian even for a thin little-endian file, whose first word then reads
	 * byte-swapped.
	 */
	public TableReader(FileChannel file) throws IOException {
		super(file, new HeaderField[] {
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN),
				new HeaderField("", FieldType.UINT32_BIG_ENDIAN)
		});
	}
}
