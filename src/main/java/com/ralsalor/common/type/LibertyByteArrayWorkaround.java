package com.ralsalor.common.type;

import org.apache.commons.codec.binary.Base64;

/**
 * Converts byte arrays to and from Base64 strings, so that byte[] values
 * can be passed as String.
 */
public class LibertyByteArrayWorkaround {

	/**
	 * Null passes through as null in both directions, so an absent array stays absent after the
	 * round trip.
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return Base64.encodeBase64String(bytes);
	}

	public static byte[] stringToBytes(String encoded) {
		if (encoded == null) {
			return null;
		}
		return Base64.decodeBase64(encoded);
	}

}
