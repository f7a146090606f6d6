package com.ibm.ralsalor.install.helper;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class EncodeBase64 {
	
	public static void main(String[] args){
		// Get the password components.  It is assumed here that all parameters starting with spaces/tabs have been quoted with a leading space
		for (int i=0; i<args.length; i++) args[i] = args[i].substring(1); // Strip off quoting character (whether it's a leading space or tab)

		String password = args[0];
		String encodedBase64String = getEncodedBase64String(Util.clear(password));
		System.out.print(encodedBase64String);
	}

	public static String getEncodedBase64String(String s){
		String encodedString = s;
		try {
			// ISO-8859-1 maps each char below 256 to one byte; higher chars become '?'.
			byte[] b = s.getBytes("ISO8859_1");
			encodedString = Base64.encodeBase64String(b);
		} catch (UnsupportedEncodingException e) {
		} catch (RuntimeException e){
		}
		// On any failure the input is returned unencoded.
		return encodedString;
	}
}
