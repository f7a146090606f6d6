// Stand-in for the vendor's JSON4J class com.ibm.json.java.JSONObject, written from the callers
// in this tree, with parsing handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;

/**
 * A JSON object as a raw map from key to JSON value.
 */
@SuppressWarnings("rawtypes")
public class JSONObject extends HashMap implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	/**
	 * Parses a JSON object; any other text fails with an IOException.
	 */
	public static JSONObject parse(String str) throws IOException {
		return (JSONObject) JSON.read(new StringReader(str), false, JSONObject.class);
	}

	/**
	 * Parses a JSON object from a UTF-8 stream, which is left open.
	 */
	public static JSONObject parse(InputStream is) throws IOException {
		return (JSONObject) JSON.read(new InputStreamReader(is, "UTF-8"), false, JSONObject.class);
	}

	/**
	 * @return true if the text parses as a JSON object or array
	 */
	public static boolean isValidObject(String str) {
		try {
			JSON.parse(str);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String serialize(boolean verbose) throws IOException {
		return JSON.write(this, verbose);
	}

	/**
	 * @return the compact JSON text
	 */
	@Override
	public String toString() {
		try {
			return serialize(false);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
