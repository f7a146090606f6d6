package com.ralsalor.builder.sourcemanager.handlers.ios;

import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base of the handlers that edit a property list (plist) file, the destination file. The plist
 * DTD is not fetched: the document keeps its DOCTYPE line but is read without it.
 */
public abstract class AbstractPlistSourceHandler extends AbstractClientSourceHandler {

	protected Document getPlistDocument() throws DocumentException, IOException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity, the plist DTD among them, resolves to empty input, so
				// reading needs no network access.
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(getDestinationFile());
	}

	/**
	 * @return the value node that follows the &lt;key&gt; element with the given text in dict, or
	 *         null if there is no such key
	 */
	protected Node findNextNodeByString(Element dict, String key) {
		List<Element> elements = dict.elements();
		// Stops one before the end: a key that is the last element has no value and counts as
		// missing.
		for (int i = 0; i < elements.size() - 1; i++) {
			Element element = elements.get(i);
			if ("key".equals(element.getName()) && key.equals(element.getTextTrim())) {
				return elements.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * Sets the key in dict to the value: a &lt;string&gt;, or &lt;true/&gt; or &lt;false/&gt; if
	 * isBoolean. The value of an existing key is replaced; a new key is added at the end of dict.
	 */
	protected void addPlistElement(Element dict, String key, boolean isBoolean, String value) {
		// parseBoolean gives true only for "true" in any case: "TRUE" becomes <true/>, while "yes"
		// or null becomes <false/>.
		Element valueElement = isBoolean ? DocumentHelper.createElement(String.valueOf(Boolean.parseBoolean(value))) : DocumentHelper.createElement("string").addText(value);
		Node existing = findNextNodeByString(dict, key);
		if (existing != null) {
			List<Node> content = dict.content();
			// Replacing at the same index keeps the key and its value in their place in dict.
			content.set(content.indexOf(existing), valueElement);
		} else {
			dict.addElement("key").addText(key);
			dict.add(valueElement);
		}
	}

	protected void writeXML(Document document) throws IOException {
		File file = getDestinationFile();
		OutputStream out = new FileOutputStream(file);
		try {
			// The default format writes UTF-8 and adds no indentation.
			XMLWriter writer = new XMLWriter(out, new OutputFormat());
			writer.write(document);
			writer.flush();
		} finally {
			out.close();
		}
	}
}
