package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipFile;

/**
 * Collects the file entries of two fixed locations in the ZipFile.
 */
public class TransformStrategyTwo extends RuntimeFlags {
	
	private final static String[] strings = {
		decode(""),
		decode("")
	} ;
	
	
	@Override
	public HashMap readEntriesForVersion(ZipFile zipfile, int version) throws Exception {
		
		// Map to store all the file entries
        HashMap mapOfFileEntries = new HashMap();
                
        InputStream firstInputStream = openInputStream(zipfile, strings[1]);
        mapOfFileEntries.putAll(readFileEntries(firstInputStream, "", version));
        firstInputStream.close();
        
        InputStream secondInputStream = openInputStream(zipfile, strings[0]);
        mapOfFileEntries.putAll(readFileEntries(secondInputStream, "", version));
        secondInputStream.close();
		
        return mapOfFileEntries;
        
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
					key = 32;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
