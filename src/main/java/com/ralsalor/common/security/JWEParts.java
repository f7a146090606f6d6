/*
 * Builds the parts of a JSON Web Encryption message. The constructor writes a protected header
 * naming RSA-OAEP key encryption and A256GCM content encryption, stores its base64url form, and
 * keeps the plaintext. generateContentEncryptionKey makes a random 256-bit key through
 * SymmetricEncryption and encrypts its encoded bytes with the recipient's public key, keeping both
 * raw and base64 forms in fields.
 */
package com.ralsalor.common.security;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.util.SymmetricEncryption;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class JWEParts {
	private static final String KEY_ENCRYPTION_ALG = "alg";
	private static final String RSAES_OAEP = "RSA-OAEP";
	private static final String CONTENT_ENCRYPTION_ALG = "enc";
	private static final String AES_GCM_256 = "A256GCM";
	public static final String UTF_8 = "UTF-8";
	private static final SecureRandom RANDOM_NUMBER_GENERATOR = new SecureRandom();

	private JSONObject protectedHeader = new JSONObject();
	private String plainText;
	private SecretKeySpec contentEncryptionKey;
	private byte[] encryptedKey;

	private String protectedHeader64;
	private String encryptedKey64;

	/**
	 * We will hard code to key encryption algorithm to RSAES_OAEP and content encryption algorithm to AES_GCM_256.
	 */	
	public JWEParts(String plainText, PublicKey recipientPublicKey) {
		protectedHeader.put(KEY_ENCRYPTION_ALG, RSAES_OAEP);
		protectedHeader.put(CONTENT_ENCRYPTION_ALG, AES_GCM_256);
		try {
			// The header JSON is encoded as UTF-8 bytes, then as URL-safe base64 without padding.
			protectedHeader64 = Base64.encodeBase64URLSafeString(protectedHeader.toString().getBytes(UTF_8));
		} catch (UnsupportedEncodingException e) {
			// We should never get here. UTF-8 should always be supported.
			throw new RuntimeException(e);
		}
		this.plainText = plainText;
		
	}

	private void generateContentEncryptionKey(PublicKey recipientPublicKey) {
		
		
		// 32 random bytes give a 256-bit key, matching A256GCM; they are base64-encoded because
		// createKey takes a string.
		byte[] randomBytes = new byte[32];
		RANDOM_NUMBER_GENERATOR.nextBytes(randomBytes);
		String keyStr = Base64.encodeBase64String(randomBytes);
		contentEncryptionKey = SymmetricEncryption.createKey(keyStr, SymmetricEncryption.Strength.STRONG);		
		
		// TODO read alg from protectedHeader.
		try {
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, recipientPublicKey);
			encryptedKey = cipher.doFinal(contentEncryptionKey.getEncoded());
			// Standard base64 with padding, unlike the URL-safe form used for protectedHeader64.
			encryptedKey64 = Base64.encodeBase64String(encryptedKey);
		} catch (Exception e) {
			// Any cipher failure, including an unusable key, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private void encryptPlainText() {
		
	}
	
}
