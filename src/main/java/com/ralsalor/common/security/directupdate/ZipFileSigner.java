package com.ralsalor.common.security.directupdate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;

import org.apache.commons.codec.binary.Base64;

public class ZipFileSigner {

	/**
	 * The signature is written into the last 512 bytes of the file, so the zip comment must
	 * already hold at least this much padding.
	 */
	private static final int PADDING_LENGTH = 512;
	private static final char PADDING_VALUE = ' ';
	
	private Signature signature;
	private KeyStore keyStore;
	private String privateKeyAlias;
	private String privateKeyPassword;
	private static String paddingString = null;
	
	public ZipFileSigner(Signature signature, KeyStore keyStore, String privateKeyAlias, String privateKeyPassword) {
		this.signature = signature;
		this.keyStore = keyStore;
		this.privateKeyAlias = privateKeyAlias;
		this.privateKeyPassword = privateKeyPassword;
	}
	
	/**
	 * <code>getPaddingString()</code> Returns a string containing enough PADDING_VALUE characters to cover the
	 * padding required by the zip library
	 * @return String containing enough PADDING_VALUE characters to cover the
	 * padding required by the zip library
	 */
	public static String getPaddingString() {

		// Lazily built and cached in a static field without synchronization; concurrent first
		// calls may each build an identical string.
		if (paddingString == null) {
			StringBuilder padding = new StringBuilder(PADDING_LENGTH);
			for (int i = 0; i < PADDING_LENGTH; i++) {
				padding.append(PADDING_VALUE);
			}
	
			paddingString = padding.toString();
		}
		return paddingString;
	}
	
	/**
	 * <code>sign()</code> Sets the comment field of the zip file to a base64-encoded string containing the signature
	 * of the file contents.
	 * <p> Important! You have to allocate the necessary padding to the comment before calling this method!
	 * @param file	zip file to sign
	 * @throws UnrecoverableKeyException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws IOException
	 */
	public void sign(File file) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException,
			InvalidKeyException, SignatureException, IOException {

		// The key password is read with toCharArray, so a null password fails here with a
		// NullPointerException before the file is opened.
		PrivateKey privateKey = (PrivateKey) keyStore.getKey(privateKeyAlias, privateKeyPassword.toCharArray());

		// Open the file to sign
		InputStream is = new BufferedInputStream(new FileInputStream(file));
	     
	    // Initialize the signature
	    signature.initSign(privateKey);
	    byte[] buffer = new byte[4096];
	    int read = 0;

	    // Update the signature with file content
	    while((read = is.read(buffer)) != -1) {
	    	// Only the first read bytes of the buffer are fed in, since the last read is usually
	    	// shorter than 4096.
	    	signature.update(buffer, 0, read);
	    } 

	    // Close the stream
	    is.close();
	    
	    // Finish the signature
	    byte[] signatureInBase64 = Base64.encodeBase64(signature.sign());
	    
	    // Insert the signature into the zip file padding (load it in the last 512 bytes) 
		updateComment(file, signatureInBase64, PADDING_LENGTH);
	}

	/**
	 * <code>updateComment()</code> Update the comment of a given zip file. The new comment must end at the end of the file.
	 * (The space must have been allocated in advance)
	 * @param file Zip file that will be updated.
	 * @param data Data that will be added to the end of the zip file.
	 * @param offsetFromEndOfFile	Where to add the data (from the end of the file).
	 */
	protected void updateComment(File file, byte[] data, int offsetFromEndOfFile) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// The file is signed including its blank padding, then the Base64 signature overwrites
			// the start of that padding; verification must blank the same region before checking.
			raf.seek(file.length() - offsetFromEndOfFile);
			raf.write(data);
			raf.close();
		} catch(Exception e) {
			// Every failure, including a file shorter than the offset, surfaces as an unchecked
			// RuntimeException rather than the IOException sign declares.
			throw new RuntimeException(e);
		}
	}

}
