package com.ralsalor.common.util;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * AES keys made from strings.
 */
public class SymmetricEncryption {

	private static final String ALGORITHM = "AES";

	/**
	 * Key sizes.
	 */
	public enum Strength {
		/** 256-bit key */
		STRONG(32);

		private final int keyLength;

		private Strength(int keyLength) {
			this.keyLength = keyLength;
		}

		/**
		 * @return the key length in bytes
		 */
		public int getKeyLength() {
			return keyLength;
		}
	}

	private SymmetricEncryption() {
	}

	/**
	 * Makes an AES key from the SHA-256 hash of the UTF-8 bytes of the string, cut to the length
	 * of the strength. The same string always gives the same key.
	 * 
	 * @param keyStr the secret string
	 * @param strength the key size
	 * @return the AES key
	 */
	public static SecretKeySpec createKey(String keyStr, Strength strength) {
		byte[] hash = DigestUtils.sha256(StringUtils.getBytesUtf8(keyStr));
		// SHA-256 gives 32 bytes, so STRONG uses the whole hash. A longer length would pad with
		// zero bytes, and a shorter one would keep the leading bytes.
		return new SecretKeySpec(Arrays.copyOf(hash, strength.getKeyLength()), ALGORITHM);
	}
}
