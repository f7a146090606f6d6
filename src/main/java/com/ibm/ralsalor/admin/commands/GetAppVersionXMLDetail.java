package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for commands that read one element of an application version from the application's XML
 * (see {@link ShowApp}) and output it as an XML document with its own root element name.
 */
public abstract class GetAppVersionXMLDetail extends ShowApp {

	private final String name;
	private final String environment;
	private final String version;

	public GetAppVersionXMLDetail(String runtime, String name, String environment, String version) {
		super(runtime, name);
		this.name = name;
		this.environment = environment;
		this.version = version;
	}

	/**
	 * @return The element, read from the <code>appVersion</code> element of the version, or
	 *         <code>null</code> when it has none.
	 */
	protected abstract Element getValue(Element appVersionElement);

	/**
	 * @return The name the element gets in the output.
	 */
	protected abstract String getOutputXMLRootElement();

	@Override
	public void execute(File destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		Files.write(destination.toPath(), execute(xmlValidation, client, cp).getBytes("UTF-8"));
	}

	@Override
	public void execute(Appendable destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		destination.append(execute(xmlValidation, client, cp)).append('\n');
	}

	@Override
	public String execute(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		// super.execute fetches the application's XML; executeToDOMRootElement would come back here.
		Element value = getValue(GetAppVersionDetail.findAppVersionElement(super.execute(xmlValidation, client, cp), name, environment, version));
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// an absent element gives an empty root element
			doc.appendChild(value != null ? doc.renameNode(doc.importNode(value, true), null, getOutputXMLRootElement())
					: doc.createElement(getOutputXMLRootElement()));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter result = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(result));
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
