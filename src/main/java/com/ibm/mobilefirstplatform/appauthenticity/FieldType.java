package com.ibm.mobilefirstplatform.appauthenticity;

/**
 * Encoding of a header field: its size in bytes and its byte order.
 */
public enum FieldType {
	UINT32_LITTLE_ENDIAN(4, false),
	UINT32_BIG_ENDIAN(4, true),
	UINT64_LITTLE_ENDIAN(8, false),
	/**
	 * A single byte has no byte order, so the flag matters only for multi-byte types.
	 */
	CHAR_BIG_ENDIAN(1, true);

	private final int size;
	private final boolean bigEndian;

	private FieldType(int size, boolean bigEndian) {
		this.size = size;
		this.bigEndian = bigEndian;
	}

	public boolean isBigEndian() {
		return bigEndian;
	}

	public int size() {
		return size;
	}
}
