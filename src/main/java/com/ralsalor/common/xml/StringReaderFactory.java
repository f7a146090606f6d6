package com.ralsalor.common.xml;

import java.io.Reader;
import java.io.StringReader;

/**
 * Hands out fresh readers over one string, so the same text can be read more than once (e.g.
 * validated, then unmarshalled).
 */
public class StringReaderFactory {

	private final String content;

	public StringReaderFactory(String content) {
		this.content = content;
	}

	/**
	 * @return a new reader positioned at the start of the string.
	 */
	public Reader createReader() {
		// Each call starts at the beginning. Readers share the string, not a position.
		return new StringReader(content);
	}
}
