package com.ibm.ralsalor.admin.commands;

import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.RESTException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base for commands that read one value of an application version from the application's XML
 * (see {@link ShowApp}) and output that value as text.
 */
public abstract class GetAppVersionDetail extends ShowApp {

	/**
	 * ShowApp keeps its own name private, so it is stored again here for the error message.
	 */
	private final String name;
	private final String environment;
	private final String version;

	/**
	 * environment and version must not be null, because the lookup calls equals on them.
	 */
	public GetAppVersionDetail(String runtime, String name, String environment, String version) {
		super(runtime, name);
		this.name = name;
		this.environment = environment;
		this.version = version;
	}

	/**
	 * @return The value, read from the <code>appVersion</code> element of the version: a
	 *         <code>String</code>, or what {@link #toText} of a subclass takes.
	 */
	protected abstract Object getValue(Element appVersionElement);

	/**
	 * @return The output of the value that {@link #getValue} gives.
	 */
	protected String toText(Object value) {
		// By default getValue must return a String; any other type throws ClassCastException here.
		return (String) value;
	}

	@Override
	public void execute(File destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		// The file gets the text as UTF-8 with no trailing newline, unlike the Appendable form.
		Files.write(destination.toPath(), execute(xmlValidation, client, cp).getBytes("UTF-8"));
	}

	@Override
	public void execute(Appendable destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		// A newline is added after the value, so each output ends its own line.
		destination.append(execute(xmlValidation, client, cp)).append('\n');
	}

	@Override
	public String execute(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
			throws RESTException, IOException {
		// super.execute fetches the application's XML; executeToDOMRootElement would come back here.
		return toText(getValue(findAppVersionElement(super.execute(xmlValidation, client, cp), name, environment, version)));
	}

	/**
	 * Finds the <code>appVersion</code> child of the application's XML that has the given
	 * environment and version.
	 */
	static Element findAppVersionElement(String appXML, String name, String environment, String version) throws RESTException {
		Element root;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities in the received document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(appXML))).getDocumentElement();
		} catch (Exception e) {
			// Any parse failure is reported with the full response text.
			throw new RESTException("Unexpected response:\n" + appXML, e);
		}
		// Only direct children of the root are searched, and the first element matching both
		// attributes is returned.
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "appVersion".equals(child.getNodeName())
					&& environment.equals(((Element)child).getAttribute("environment"))
					&& version.equals(((Element)child).getAttribute("version"))) {
				return (Element)child;
			}
		}
		// Reached when no child matches, including when the root has no appVersion children.
		throw new RESTException("Application " + name + " has no version " + version + " in environment " + environment + ".");
	}

}
