package com.ralsalor.builder.sourcemanager.handlers;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Base of the handlers that edit an XML file of the project in place. The file is read with its
 * white space, and written back as it is, so only the edited parts change.
 */
public abstract class AbstractXMLFileHandler extends AbstractClientSourceHandler {

	/**
	 * Edits the XML file.
	 */
	protected abstract void upgrade(File destDirectory, File xmlFile, Map<String, String> tokens) throws SourceHandlingException;

	/**
	 * Handles only files that already exist; a missing file stays missing.
	 */
	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return getDestinationFile().exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		upgrade(getDestinationRootFolder(), getDestinationFile(), getTokens());
	}

	/**
	 * Keeps the white space, so writeXML puts the file back with its own layout.
	 */
	protected Document initDocument(File xmlFile) throws DocumentException {
		return initDocument(xmlFile, false);
	}

	/**
	 * @param stripWhitespace true to drop the white-space-only text between elements
	 */
	protected Document initDocument(File xmlFile, boolean stripWhitespace) throws DocumentException {
		SAXReader reader = new SAXReader();
		// With false, the text between elements stays in the tree and is written out unchanged.
		reader.setStripWhitespaceText(stripWhitespace);
		return reader.read(xmlFile);
	}

	protected Element getRoot(Document doc) {
		return doc.getRootElement();
	}

	/**
	 * @return a new element without namespace, with the given attributes and, if not null, text
	 */
	protected DOMElement createElement(String name, String[] attributeNames, String[] attributeValues, String text) {
		return fill(new DOMElement(name), attributeNames, attributeValues, text);
	}

	/**
	 * @return a new element in the namespace of the given element
	 */
	protected DOMElement createElementWithNS(Element nsElement, String name, String[] attributeNames, String[] attributeValues, String text) {
		return fill(new DOMElement(QName.get(name, nsElement.getNamespace())), attributeNames, attributeValues, text);
	}

	/**
	 * attributeValues must be at least as long as attributeNames. Empty arrays add no attribute,
	 * and a null text leaves the element without text.
	 */
	private DOMElement fill(DOMElement element, String[] attributeNames, String[] attributeValues, String text) {
		for (int i = 0; i < attributeNames.length; i++) {
			element.addAttribute(attributeNames[i], attributeValues[i]);
		}
		if (text != null) {
			element.setText(text);
		}
		return element;
	}

	protected void addElementToStart(Element parent, Element element) {
		addNodeToStartOfElement(parent, element);
	}

	protected void addNodeToStartOfElement(Element parent, Node node) {
		// Index 0 puts the node before any text or comment as well, not only before the first
		// element.
		parent.content().add(0, node);
	}

	/**
	 * Puts the element in the parent of node, right after node.
	 */
	protected void addElementAferNode(Node node, Element element) {
		List<Node> content = node.getParent().content();
		// node must have a parent. The new element goes right after node, before the white space
		// that followed it.
		content.add(content.indexOf(node) + 1, element);
	}

	/**
	 * @return the last child element of parent with the given name, or null
	 */
	protected Element getLastElementOf(Element parent, String name) {
		List<Element> elements = parent.elements(name);
		return elements.isEmpty() ? null : elements.get(elements.size() - 1);
	}

	/**
	 * @return whether parent has a child element named elementName whose attribute attributeName
	 *         has the given value
	 */
	protected boolean isAttributeExists(Element parent, String value, String elementName, String attributeName) {
		for (Element element : parent.elements(elementName)) {
			// Elements without the attribute give null and never match; value itself must not be
			// null.
			if (value.equals(element.attributeValue(attributeName))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the child elements of parent whose trimmed text is the given text.
	 */
	protected void removeNodeByText(Element parent, String text) {
		for (Element element : parent.elements()) {
			if (text.equals(element.getTextTrim())) {
				parent.remove(element);
			}
		}
	}

	protected void writeXML(Document doc) throws IOException {
		writeXML(doc, getDestinationFile());
	}

	/**
	 * Overwrites the file. The encoding follows the document's XML declaration, or UTF-8 when it
	 * has none; the default format adds no indentation, so the layout comes only from the
	 * document's own text.
	 */
	protected void writeXML(Document doc, File file) throws IOException {
		OutputFormat format = new OutputFormat();
		format.setEncoding(doc.getXMLEncoding() == null ? "UTF-8" : doc.getXMLEncoding());
		OutputStream out = new FileOutputStream(file);
		try {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			writer.flush();
		} finally {
			// Closed even when writing fails.
			out.close();
		}
	}
}
