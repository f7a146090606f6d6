/*
 * Groups count elements of one FieldType under a single name; the elements are named "0", "1" and
 * so on. Its size is the sum of its elements' sizes, and its own value is always 0. read takes the
 * whole span from the outer buffer, then cuts per-element slices and decodes each one by width.
 * While the shared flag is nonzero, the constructor adds at most one element, and getSize, read
 * and toString stop after the first.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class RepeatedField extends HeaderField {

	List fields = new ArrayList();

	public RepeatedField(String name, FieldType encoding, int count) {
		super(name, encoding);
		int mode = flag;
		for (int i = 0; i < count; i++) {
			fields.add(new HeaderField(i + "", encoding));
			if (mode != 0)
				break;
		}
	}

	@Override
	public int getSize() {
		int mode = flag;
		int retVal = 0;
		for (HeaderField f : (List<HeaderField>) fields) {
			retVal += f.getSize();
			if (mode != 0)
				return retVal;

		}
		return retVal;
	}


	@Override
	public long getValue() {
		return 0;
	}

	/**
	 * Returns the live list itself, so changes made by callers affect later reads.
	 */
	public List getFields() {
		return fields;
	}

	@Override
	public void read(ByteBuffer buffer) throws IOException {
		int mode = flag;

		ByteBuffer slice = ByteBuffer.allocate(getSize());


		// Copies the whole span first and then advances the outer buffer past it. Elements are cut
		// only from this local copy.
		slice.put(buffer.array(), buffer.position(), getSize());

		slice.flip();
		buffer.position(buffer.position() + getSize());

		for (HeaderField field : (List<HeaderField>) fields) {
			ByteBuffer subSlice = ByteBuffer.allocate(field.getSize());
			subSlice.put(slice.array(), slice.position(), field.getSize());

			subSlice.flip();
			slice.position(slice.position() + field.getSize());

			// With the flag set, the first element's bytes are consumed but no value is stored.
			if (mode != 0)
				break;

			// Every element uses the byte order of the repeated field's own encoding.
			if (!isBigEndian())
				subSlice.order(ByteOrder.LITTLE_ENDIAN);

			if (field.getSize() == 8)
				field.setValue(subSlice.getLong());
			else if (field.getSize() == 4)
				field.setValue((0xffffffffL & subSlice.getInt()));
			else if (field.getSize() == 1)
				field.setValue(subSlice.get());
		}

	}

	@Override
	public String toString() {
		int mode = flag;
		String retval = "";

		// Only character encodings produce text; any other encoding yields an empty string.
		if (getEncoding().equals(FieldType.CHAR_BIG_ENDIAN)) {

			StringBuilder builder = new StringBuilder();


			for (HeaderField f : (List<HeaderField>) fields) {
				char c = (char) f.getValue();

				builder.append(c);
				if (mode != 0)
					break;

			}
			retval = builder.toString();

		}

		return retval;
	}

}
