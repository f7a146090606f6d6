package com.ibm.ralsalor.admin.commands;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for commands that read one element of an application version from the application's XML
 * (see {@link ShowApp}) and output it as an XML document with its own root element name.
 */
public abstract class GetAppVersionXMLDetail extends GetAppVersionDetail {

	public GetAppVersionXMLDetail(String runtime, String name, String environment, String version) {
		super(runtime, name, environment, version);
	}

	/**
	 * @return The element, read from the <code>appVersion</code> element of the version, or
	 *         <code>null</code> when it has none.
	 */
	@Override
	protected abstract Element getValue(Element appVersionElement);

	/**
	 * @return The name the element gets in the output.
	 */
	protected abstract String getOutputXMLRootElement();

	@Override
	protected String toText(Object value) {
		try {
			// A new document is needed, and importNode copies the element deeply into it;
			// renameNode then gives the copy the output name with no namespace, leaving the source
			// unchanged.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// an absent element gives an empty root element
			doc.appendChild(value != null ? doc.renameNode(doc.importNode((Element) value, true), null, getOutputXMLRootElement())
					: doc.createElement(getOutputXMLRootElement()));
			// The XML declaration is omitted so the output is only the element.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter result = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(result));
			return result.toString();
		} catch (Exception e) {
			// Checked exceptions become unchecked, because toText declares none.
			throw new RuntimeException(e);
		}
	}

}
