package com.ralsalor.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helpers for reading and editing XML as a W3C DOM.
 */
public class XMLUtils {

	/**
	 * Reads an XML file into a namespace-aware DOM document.
	 */
	public static Document readXMLAsDocument(File file) throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(file);
	}

	/**
	 * Reads an XML stream into a namespace-aware DOM document; the stream is left open.
	 */
	public static Document readXMLAsDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(in);
	}

	/**
	 * @return the root element of the document.
	 */
	public static Element getRoot(Document document) {
		return document.getDocumentElement();
	}

	/**
	 * Appends to the parent a child element with the given name, attributes and text, unless the
	 * parent already has a child element of that name with the same attribute values.
	 * 
	 * @param parent the element to add to.
	 * @param name the name of the child element.
	 * @param text the text content of a new element; an empty string adds no text.
	 * @param attributeNames the attribute names, matched by position with attributeValues.
	 * @param attributeValues the attribute values.
	 */
	public static void addElementIfNotExist(Element parent, String name, String text, String[] attributeNames, String[] attributeValues) {
		// Only direct children are searched, by qualified name including any prefix. A child with
		// extra attributes still matches. With no attribute names, any child with that name
		// matches.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())
					&& hasAttributes((Element) child, attributeNames, attributeValues)) {
				return;
			}
		}
		// createElement gives an element with no namespace, even in a namespace-aware document.
		Element element = parent.getOwnerDocument().createElement(name);
		// attributeValues must be at least as long as attributeNames.
		for (int i = 0; i < attributeNames.length; i++) {
			element.setAttribute(attributeNames[i], attributeValues[i]);
		}
		// text must not be null.
		if (text.length() > 0) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
	}

	private static boolean hasAttributes(Element element, String[] attributeNames, String[] attributeValues) {
		for (int i = 0; i < attributeNames.length; i++) {
			// hasAttribute is checked because getAttribute gives "" for a missing attribute, so an
			// expected "" would otherwise match it.
			if (!element.hasAttribute(attributeNames[i]) || !attributeValues[i].equals(element.getAttribute(attributeNames[i]))) {
				return false;
			}
		}
		return true;
	}

	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}
}
