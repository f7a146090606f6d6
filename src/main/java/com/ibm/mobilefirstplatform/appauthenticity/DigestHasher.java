package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

/**
 * Uses a MessageDigest instance to generate a unique hash value of a
 * specified algorithm, for a given input.
 */
public class DigestHasher implements Hasher {
    
    MessageDigest messageDigest;
    // The Base64 encoded digest value
    String hexDigest = "";
    // The input used to generate the digest
    String input = "";
    

    /**
     * Utility array constant that will help convert a byte into its hexadecimal counterpart.
     */
    protected final static char[] HEX_CHARS = decode("").toCharArray();
    
    /**
     * Hashing algorithm
     */
    private final static String ALGORITHM = decode("");

    /**
     * Constructor. Holds the input used to generate the digest.
     * @param input The input String to generate digest from.
     */
    public DigestHasher(String input) {
    	this.input = input;
    }

    /* (non-Javadoc)
     * @see com.ibm.mobilefirstplatform.appauthenticity.Hasher#initialize()
     */
    @Override
    public void initialize() throws NoSuchAlgorithmException {
        messageDigest = MessageDigest.getInstance(ALGORITHM);
    	messageDigest.update(input.getBytes());
    }
    
    /* (non-Javadoc)
     * @see com.ibm.mobilefirstplatform.appauthenticity.Hasher#update(java.io.InputStream)
     */
    @Override
    public void update(InputStream inputstream) {
        try {
            int i = 0;
            byte [] bytes = new byte [1024];
            while((i = inputstream.read(bytes)) != -1) {
            	//update the digest with the bytes that are read
                messageDigest.update(bytes, 0, i);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.mobilefirstplatform.appauthenticity.Hasher#digest()
     */
    @Override
    public String digest() {
        //this completes the hash computation by performing final operations such as padding
        //resetting and calling doFinal
        byte [] digest = messageDigest.digest();
        
        // get the base64 representation of the digest
        hexDigest = Base64.encodeBase64String(digest);
        return hexDigest;
    }
    
    /**
     * converts byte array to hex lowercase characters
     * @param b input byte array
     * @return the hexadecimal string
     * */
    protected String toHex(byte[] b) {
        char[] output = new char[b.length * 2];
        for(int i = 0; i < b.length; ++i) {
            int v = b[i] & 0xff;
            output[i * 2] = HEX_CHARS[v >>> 4];
            output[i * 2 + 1] = HEX_CHARS[v & 0xf];
        }
        return new String(output);
    }

    /**
     * Decodes a string constant that is stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
