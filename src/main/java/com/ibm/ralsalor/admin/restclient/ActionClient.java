package com.ibm.ralsalor.admin.restclient;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Base class for REST API commands that perform an action on the server. The XML result is
 * validated, its root element checked, and it is printed on standard output.
 */
public abstract class ActionClient extends RESTClient {

	private boolean developerMode = false;

	/**
	 * Set the developer mode flag on the URL sent to the server.
	 */
	public void setDeveloperMode(boolean developerMode) {
		this.developerMode = developerMode;
	}

	/**
	 * @return the query parameters, or <code>null</code>. Subclasses that override this include
	 *         this value themselves.
	 */
	protected String getQueryParameters() {
		// Null, not empty, means no query; subclasses that add parameters pass this value on so
		// developer mode is kept.
		return developerMode ? "developerMode=true" : null;
	}

	/**
	 * @return The path to append to the endpoint.
	 */
	protected abstract String getPath();

	/**
	 * Sends the request with the method of the command.
	 */
	protected abstract CloseableHttpResponse getResponse(URI uri, CloseableHttpClient httpClient, ConnectionParams cp)
			throws RESTException;

	/**
	 * @return the base name of the schema file that validates the result.
	 */
	protected abstract String getSchemaBaseName();

	/**
	 * @return the name of the root element of a successful result.
	 */
	protected abstract String getExpectedXMLRootElement();

	/**
	 * Execute the command and print its result.
	 * 
	 * @param xmlValidation The level of XML validation, or <code>null</code> for the default.
	 */
	public void execute(String xmlValidation, CloseableHttpClient client, ConnectionParams cp) throws RESTException, IOException {
		URI uri = getRESTURI(cp.getEndpoint(), getPath(), getQueryParameters());
		CloseableHttpResponse response = getResponse(uri, client, cp);
		try {
			// Resolved inside the try block, so the response is closed even when this step fails.
			xmlValidation = getDefaultedXMLValidationMode(xmlValidation);
			// With validation off no schema is used; otherwise the schema path is built from the
			// level, such as the prefix, then the level, then "/remove-farm-member.xsd".
			String schemaResource = xmlValidation.equals(XML_VALIDATION_NONE) ? null : SCHEMA_RESOURCES_PREFIX + xmlValidation + "/" + getSchemaBaseName();
			String content = getXMLEntityAsString(response.getEntity(), uri, schemaResource);
			// Stays null on any parse failure, which the root check below turns into a
			// RESTException.
			Element root = null;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// do not resolve external entities in the received document
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(content))).getDocumentElement();
			} catch (Exception e) {
				// not XML: reported below with the content
			}
			// Both an unparsable result and a well-formed document with another root are rejected
			// with the content.
			if (root == null || !root.getNodeName().equals(getExpectedXMLRootElement())) {
				throw new RESTException("Unexpected response:\n" + content);
			}
			// Printed only after the root check, so a rejected response never reaches standard
			// output.
			GetXMLInterface.getSystemOutForXML().append(content);
		} finally {
			closeResponse(response);
		}
	}
}
