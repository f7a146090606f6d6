package com.ralsalor.common.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * An XML file read into a DOM document that, once edited, is written back to the same file.
 */
public class SyncedXMLDocument {

	private final File file;
	private Document document;

	public SyncedXMLDocument(File file) {
		this.file = file;
	}

	/**
	 * Reads the file into a namespace-aware document, which writeBackToFile later saves.
	 */
	public Document parse() throws ParserConfigurationException, SAXException, IOException {
		document = XMLUtils.readXMLAsDocument(file);
		return document;
	}

	/**
	 * Overwrites the file with the document read by parse, changes included.
	 */
	public void writeBackToFile() throws TransformerException, IOException {
		// parse must run first. Opening the file empties it before the transform runs, so a
		// failing transform leaves the file empty or partly written.
		OutputStream out = new FileOutputStream(file);
		try {
			// A default transformer adds no indentation and writes an XML declaration.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		} finally {
			out.close();
		}
	}
}
