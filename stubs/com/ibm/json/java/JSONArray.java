// Stand-in for the vendor's JSON4J class com.ibm.json.java.JSONArray, written from the callers
// in this tree, with parsing handed on to gson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * A JSON array as a raw list of JSON values.
 */
@SuppressWarnings("rawtypes")
public class JSONArray extends ArrayList implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	/**
	 * Parses a JSON array; any other text fails with an IOException.
	 */
	public static JSONArray parse(String str) throws IOException {
		return (JSONArray) JSON.read(new StringReader(str), false, JSONArray.class);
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
