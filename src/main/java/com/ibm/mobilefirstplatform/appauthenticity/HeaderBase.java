package com.ibm.mobilefirstplatform.appauthenticity;

import java.util.Arrays;
import java.util.Iterator;

/**
 * A structure of a binary file, made of named fields in file order.
 */
public abstract class HeaderBase implements Iterable<HeaderField> {

	private final HeaderField[] fields;

	// file offset the structure was read from
	private long offset;

	protected HeaderBase(HeaderField[] fields) {
		// The array is kept as given, not copied, so later changes by the caller show here.
		this.fields = fields;
	}

	/**
	 * @return the first field of that name, or null.
	 */
	public HeaderField field(String name) {
		// Names need not be unique; with duplicates the earlier field wins.
		for (HeaderField f : fields) {
			if (f.getName().equals(name))
				return f;
		}
		return null;
	}

	/**
	 * @return the size of the structure in bytes.
	 */
	public int size() {
		int size = 0;
		for (HeaderField f : fields)
			size += f.getSize();
		return size;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	@Override
	public Iterator<HeaderField> iterator() {
		// Arrays.asList gives a fixed-size view, so remove on this iterator throws
		// UnsupportedOperationException.
		return Arrays.asList(fields).iterator();
	}
}
