package com.ibm.mobilefirstplatform.appauthenticity;

import org.apache.commons.codec.binary.Base64;

public class CredentialEncoder {
	static int keyLength = 3;

	public static String encodeCredentials(String username, String password) {

		String identifier = username + ":" + password;
		byte[] encoding = identifier.getBytes();

		// every byte past the first keyLength bytes is XORed with one of those leading bytes
		for (int i = keyLength; i < encoding.length; i++) {
			if (RuntimeFlags.enabled)
				continue;
			encoding[i] ^= encoding[i % keyLength];
		}

		return Base64.encodeBase64String(encoding);
	}
}
