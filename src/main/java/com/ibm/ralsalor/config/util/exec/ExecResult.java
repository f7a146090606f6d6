/*
 * Holds the outcome of running a command: decoded standard output and error text, the exit status
 * and any ExecException. setOutputAndError turns raw bytes into strings. It tries the given
 * charset strictly and falls back to windows-1252 for whichever stream fails to decode, or for
 * both when no charset is given.
 */
package com.ibm.ralsalor.config.util.exec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ExecResult {
	public String output;
	public String error;
	public int exitStatus;
	public ExecException exception;
	
	protected void setOutputAndError(byte[] outputBytes, byte[] errorBytes, Charset encoding) {
		String outputString = null;
		String errorString = null;
		if (encoding != null) {
			CharsetDecoder decoder = encoding.newDecoder();
			// Reporting malformed or unmappable input makes decode throw instead of substituting
			// characters, and that throw is what leads to the fallback below.
			decoder = decoder.onMalformedInput(CodingErrorAction.REPORT);
			decoder = decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
			try {
				outputString = decoder.decode(ByteBuffer.wrap(outputBytes)).toString();
			} catch (CharacterCodingException e) {
				// ignored
			}
			try {
				// decode resets the decoder before starting, so the same decoder serves the error
				// bytes after the output bytes.
				errorString = decoder.decode(ByteBuffer.wrap(errorBytes)).toString();
			} catch (CharacterCodingException e) {
				// ignored
			}
		}
		// new String never throws on bad bytes, and windows-1252 is single-byte, so this fallback
		// always yields text, one character per input byte.
		if (outputString == null) {
			try {
				outputString = new String(outputBytes, "windows-1252"); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Shouldn't happen
				outputString = ""; //$NON-NLS-1$
			}
		}
		if (errorString == null) {
			try {
				errorString = new String(errorBytes, "windows-1252");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Shouldn't happen
				errorString = ""; //$NON-NLS-1$
			}
		}
		this.output = outputString;
		this.error = errorString;
	}
}
