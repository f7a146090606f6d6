package com.ralsalor.common.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Holds key/value pairs and answers whether the expected entries are present and usable.
 */
public class HelixData {
	
	HashMap<String, String> sharedData;
	
	// SHA-256 hashes of values that count as not supplied
	String invalidC506value = "e487eb104e61bafe7d5679407269d87dde455f2386ed2a0b01e7c29bc410ee2d";
	String invalidC600Value = "9c6580e85be83225e443a0d9d9ab374064e6abe9f460beb0e575b3f7e18b0ff8";
	
	/**
	 * When a key appears twice, the later pair overwrites the earlier one. A null array throws
	 * NullPointerException.
	 */
	public HelixData(HelixDataPair[] data) {
		sharedData = new HashMap<String, String>();
		for (int i = 0; i < data.length; i++) {
			sharedData.put(data[i].getKey(), data[i].getValue());
		}
	}
	
	/** @return whether a valid "LC" value is supplied */
	public boolean isContainsLegacyBasic() {
		return isContainsValidValue("LC");
	}
	
	/** @return the "LC" value or null */
	public String getLegacyBasic() {
		return sharedData.get("LC");
	}
	
	/** @return whether a valid "C" value and a non-empty "N" value are supplied */
	public boolean isContainsBasic() {
		// Both parts are required: a "C" whose hash is not listed as invalid, and a non-empty "N".
		return isContainsValidValue("C") && isContainsNotEmpty("N");
	}

	/** @return the "C" value or null */
	public String getC() {
		return sharedData.get("C");
	}
	
	/** @return the "N" value or null */
	public String getN() {
		return sharedData.get("N");
	}
	
	/** @return whether the entries "nhb.1" to "nhb.5" are all non-empty */
	public boolean isContainsExtended() {
		// Only the exact keys "nhb.1" through "nhb.5" are checked. Any further "nhb." keys do not
		// affect the result.
		for (int i = 1; i <= 5; i++) {	
			if (!isContainsNotEmpty("nhb." + i)) {
				return false;
			}
		}
		
		return true;
	}
	
	/** @return the decrypted names of the "nhb." entries that end with the given operationLetter */
	public List<String> getDynamicOperations(String operationLetter) {
		List<String> dynamicOperations = new ArrayList<String>();
		
		for (String key : sharedData.keySet()) {
			if (key.startsWith("nhb.")) {
				// Only the part before the first ':' is used as the operation name.
				String decryptedValue = decrypt(sharedData.get(key))[0];
				if (decryptedValue.endsWith(operationLetter)) {
					dynamicOperations.add(decryptedValue);
				}
			}
		}

		return dynamicOperations;
	}
	
	/** @return Map containing the C, N and LC values as supplied, and the decrypted "nhb." entries */
	public Map<String, String> asMap() {
		Map<String, String> decryptedSharedData = new HashMap<String, String>();
		decryptedSharedData.put("C", sharedData.get("C"));
		decryptedSharedData.put("N", sharedData.get("N"));
		decryptedSharedData.put("LC", sharedData.get("LC"));

		// Each decoded "nhb." entry adds name to value under its own name. That name can overwrite
		// C, N or LC if it matches one of them.
		for (String key : sharedData.keySet()) {
			if (key.startsWith("nhb.")) {
				String[] decryptedValue = decrypt(sharedData.get(key));
				// A decoded value without ':' has only one element, so reading index 1 throws
				// ArrayIndexOutOfBoundsException.
				decryptedSharedData.put(decryptedValue[0], decryptedValue[1]);
			}
		}
		return decryptedSharedData;
	}
	
	private boolean isContainsNotEmpty(String key) {
		String value = sharedData.get(key);
		return value != null && !value.isEmpty();
	}
	
	// Base64-decodes, XORs with the first three bytes and splits the result on ':'
	private String[] decrypt(String encrypted) {
		byte[] data = null;
		data = Base64.decodeBase64(encrypted);
		// The first three bytes are left as they are and act as a repeating key. Byte i is XORed
		// with byte i % 3, so byte 4 uses byte 1.
		for (int i = 3; i < data.length; i++) {
			data[i] ^= data[i % 3];
		}
		// Uses the platform default charset.
		return new String(data).split(":");
	}
	
	/**
	 * A value counts as valid when it is non-empty and its SHA-256 hex is neither of the two
	 * listed hashes.
	 */
	private boolean isContainsValidValue(String type) {
		
		if (isContainsNotEmpty(type)) {
			String hex = DigestUtils.sha256Hex(sharedData.get(type));
			if(!hex.equals(invalidC506value) && !hex.equals(invalidC600Value)) { 
				return true;
			}	
		} 
		
		return false;
	}
}
