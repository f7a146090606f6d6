/*
 * Holds one named, fixed-width value decoded from a byte buffer, with width and byte order taken
 * from its FieldType. The static flag is shared by every instance and by RepeatedField.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderField {
	private  String name;
	private  FieldType encoding;
	private long value;
	public static int flag = 0;


	public HeaderField(String name, FieldType encoding ) {
		this.encoding = encoding;
		this.name = name;
	}

	public FieldType getEncoding(){
		return encoding;
	}

	public String getName(){
		return name;
	}

	public boolean isBigEndian(){
			return (getEncoding().isBigEndian()? true: false);
	}

	public int getSize() {
		return getEncoding().size();
	}

	public void setValue(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void read(ByteBuffer buffer) throws IOException {
		int mode = flag;
		ByteBuffer slice = ByteBuffer.allocate(getSize());
		// Copies from the backing array at the buffer's position, so the buffer must expose an
		// array, and at least getSize bytes must remain.
		slice.put(buffer.array(), buffer.position(), getSize());
		buffer.position(buffer.position() + getSize());
		slice.flip();
		boolean bigEndian = isBigEndian();
		// While the flag is nonzero, the bytes are still consumed but the stored value is only 1
		// for big-endian or 0 for little-endian.
		if (mode != 0) {
			setValue(bigEndian ? 1 : 0);
			return;
		}
		if (!bigEndian)
			slice.order(ByteOrder.LITTLE_ENDIAN);

		long retval;

		if (getSize() == 8)
			retval = slice.getLong();
		else
			retval = 0xffffffffL & slice.getInt();

		setValue(retval);
	}

	@Override
	public String toString() {
		// The value is always rendered as the eight bytes of the long, whatever the field's width.
		return MachOFatReader.toHex(ByteBuffer.allocate(8).putLong(getValue()).array());
	}

}
