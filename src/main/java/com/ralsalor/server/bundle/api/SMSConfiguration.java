package com.ralsalor.server.bundle.api;

import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.server.util.ProjectLocal;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The SMS gateway configuration of a project, read from its SMSConfig.xml.
 */
public class SMSConfiguration {

	private final Document document;

	private SMSConfiguration(Document document) {
		this.document = document;
	}

	/**
	 * Reads the configuration and registers it in the project local; a null stream (no
	 * SMSConfig.xml) gives a configuration without gateways. The stream is closed.
	 */
	public static SMSConfiguration getInstance(InputStream in, ProjectLocal projectLocal)
			throws ParserConfigurationException, SAXException, IOException {
		Document document = null;
		// A null stream leaves the document null, which gives a configuration without gateways.
		if (in != null) {
			try {
				document = XMLUtils.readXMLAsDocument(in);
			} finally {
				// Closed in finally, so a parse failure still releases the stream; the exception
				// then propagates.
				in.close();
			}
		}
		SMSConfiguration configuration = new SMSConfiguration(document);
		// Registered only after a successful read, so a failed read leaves the project local
		// untouched.
		projectLocal.setSmsConfiguration(configuration);
		return configuration;
	}
}
