package com.ibm.websphere.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the Liberty password utility (lib/com.ibm.ws.crypto.passwordutil_*.jar), which
 * the tasks load from the Liberty install by reflection to encode the passwords of the
 * server.xml. Only the "xor" encoding: "{xor}" and the base64 of the UTF-8 bytes each XORed with
 * '_'.
 */
public class PasswordUtil {

	public static String encode(String password, String algorithm) {
		// Liberty also accepts aes and throws the checked UnsupportedCryptoAlgorithmException for
		// an unknown encoding; this stub accepts only xor and throws IllegalArgumentException.
		if (!"xor".equals(algorithm)) {
			throw new IllegalArgumentException("Unsupported encoding: " + algorithm);
		}
		byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= '_';
		}
		return "{xor}" + Base64.getEncoder().encodeToString(bytes);
	}
}
