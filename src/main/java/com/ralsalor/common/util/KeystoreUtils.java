package com.ralsalor.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.text.MessageFormat;

import org.apache.commons.codec.binary.Base64;

/**
 * Loading the keystore, extracting a certificate from it, and Base64-encoding a public key.
 */
public class KeystoreUtils {

	/**
	 * Takes keystore path and password as input and returns the loaded keystore
	 * 
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @return the loaded Keystore
	 * @throws Exception
	 */
	public static KeyStore loadKeystore(String keyStorePath, String keyStorePassword) throws Exception {

		KeyStore keyStore = null;
		

		try {
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// The keystore type is the platform default. The input stream is not closed here.
			keyStore.load(new FileInputStream(new File(keyStorePath)), keyStorePassword.toCharArray());
		} catch (FileNotFoundException e) {
			throw new Exception("Could not find keystore file in the specified path", e);
		} catch (IOException e) {
			// The doubled quote is MessageFormat escaping, producing "Can't". A wrong password
			// usually surfaces as this IOException.
			throw new Exception(MessageFormat.format("Can''t read from keystore file: {0}", e.getMessage()), e);
		}

		return keyStore;
	}

	/**
	 * This method returns the DER-encoded public key of a certificate as
	 * Base64-encoded string
	 * 
	 * @param certificate
	 * @return Base64-encoded string of the DER-encoded public key
	 */
	public static String extractPublicKeyFrom(Certificate certificate) {
		// extract public key
		PublicKey publicKey = certificate.getPublicKey();

		// get DER-encoded public key bytes
		byte[] certPublicKey = publicKey.getEncoded();

		// return base64-encoded string
		return Base64.encodeBase64String(certPublicKey);
	}
	
	/**
	 * Extracts the certificate with the supplied alias from the passed keystore.
	 * 
	 * @param keystore 
	 * @param keyAlias Certificate alias string
	 * @return reference to certificate
	 * @throws KeyStoreException
	 */
	public static Certificate extractCertificate(KeyStore keystore, String keyAlias) throws KeyStoreException {
		// Returns null when the alias is absent, so callers must check before
		// extractPublicKeyFrom.
		return keystore.getCertificate(keyAlias);
	}

}
