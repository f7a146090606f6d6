// Stand-in for the vendor's JSON4J class com.ibm.json.java.JSONArtifact, written from the
// callers in this tree, with parsing handed on to gson.
package com.ibm.json.java;

import java.io.IOException;

/**
 * A JSON object or array.
 */
public interface JSONArtifact {

	/**
	 * Writes this artifact as JSON text; verbose adds line breaks and indentation.
	 */
	String serialize(boolean verbose) throws IOException;
}
