package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A structure whose fields are read from the channel's current position.
 */
public class FieldBase extends HeaderBase {

	public static boolean toggled = false;

	/**
	 * The structure is read during construction, before any subclass field initializers run.
	 */
	public FieldBase(FileChannel file, HeaderField[] fields) throws IOException {
		super(fields);
		MachOFatReader.readStructure(file, this);
	}
}
