package com.ralsalor.common.util;

import java.nio.charset.Charset;
import java.util.BitSet;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.codec.net.URLCodec;

/**
 * Percent-encoding of URI parts (RFC 2396): the string is turned into bytes with the given
 * charset, and each byte that is not allowed in the part is written as %XX (upper case hex).
 */
public class URLEncUtils {

	/** Unreserved characters: letters, digits and "-_.!~*'()". */
	private static final BitSet UNRESERVED = new BitSet(256);
	/** Characters allowed unencoded in a path: unreserved, "/" and ";:@&=+$,". */
	private static final BitSet PATH_SAFE = new BitSet(256);
	/** Characters allowed unencoded in a query (uric): unreserved and ";/?:@&=+$,[]". */
	private static final BitSet URIC = new BitSet(256);

	static {
		for (int c = 'a'; c <= 'z'; c++) {
			UNRESERVED.set(c);
		}
		for (int c = 'A'; c <= 'Z'; c++) {
			UNRESERVED.set(c);
		}
		for (int c = '0'; c <= '9'; c++) {
			UNRESERVED.set(c);
		}
		set(UNRESERVED, "-_.!~*'()");
		// Each or copies only the bits set so far, so UNRESERVED must be complete before these
		// lines run.
		PATH_SAFE.or(UNRESERVED);
		set(PATH_SAFE, "/;:@&=+$,");
		URIC.or(UNRESERVED);
		set(URIC, ";/?:@&=+$,[]");
	}

	private URLEncUtils() {
	}

	private static void set(BitSet bits, String chars) {
		for (int i = 0; i < chars.length(); i++) {
			bits.set(chars.charAt(i));
		}
	}

	/**
	 * Encodes a path, keeping "/" and the other characters a path segment allows.
	 */
	public static String encPath(String content, Charset charset) {
		return encode(content, charset, PATH_SAFE);
	}

	/**
	 * Encodes a query, keeping the reserved characters (so "a=1&b=2" keeps its structure).
	 */
	public static String encUric(String content, Charset charset) {
		return encode(content, charset, URIC);
	}

	/**
	 * A null content gives null rather than an exception.
	 */
	private static String encode(String content, Charset charset, BitSet safe) {
		if (content == null) {
			return null;
		}
		// Bytes are tested as 0 to 255, so each byte of a non-ASCII character becomes %XX. For
		// example, "é" in UTF-8 gives %C3%A9, and a space gives %20. The result is always plain
		// ASCII.
		return StringUtils.newStringUsAscii(URLCodec.encodeUrl(safe, content.getBytes(charset)));
	}
}
