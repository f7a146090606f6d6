/*
 * Runs one GET call of the REST API and hands back the XML body, validated against a schema unless
 * the mode is "none". Each of the three execute variants follows the same order: build the URI
 * from the endpoint, the subclass path and the query parameters; send the request asking for
 * "text/xml"; resolve the validation mode and schema path; deliver the body to a file, an
 * Appendable or a String; then close the response. executeToDOMRootElement builds on the String
 * variant and parses the result into a DOM. Subclasses supply only the path and the schema base
 * name.
 */
package com.ibm.ralsalor.admin.restclient;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class for REST API commands that retrieve XML content from the server.
 */
abstract public class GetXMLClient extends GetXMLInterface {
    
    /**
     * Starts false and is read only by getQueryParameters, so it changes nothing but the query
     * string of later calls.
     */
    private boolean developerMode = false;
    
    /**
     * @return The path to append to the endpoint.
     */
    protected abstract String getPath();
    
    /**
     * @see GetXMLInterface#setDeveloperMode(boolean)
     */
    @Override
    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }
    
    /**
     * Template method that allows subclasses to specify additional query parameters for the REST
     * call.
     * 
     * @return the query parameters, or <code>null</code> if no query parameters should be added.
     */
    protected String getQueryParameters() {
        // When the flag is false this gives null, so no query parameter comes from here;
        // subclasses that override it replace this value.
        return developerMode ? "developerMode=true" : null;
    }

    /**
     * Returns the base name of the schema file used to validate the XML response. When validation is
     * requested, the validating schema will be retrieved from
     * <code>com/ibm/ralsalor/admin/schema/{validation-mode}/{schema-base-name}</code>.
     * 
     * @return the base name of the schema file.
     */
    protected abstract String getSchemaBaseName();

    @Override
    public void execute(File destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException {
        // The same URI, response and schema steps repeat in all three execute variants, so a
        // change to one usually belongs in all three.
        URI uri = getRESTURI(cp.getEndpoint(), getPath(), getQueryParameters());
        CloseableHttpResponse response = getGETResponse(uri, "text/xml", client, cp);
        try {
            HttpEntity entity = response.getEntity();
            // The mode is defaulted before the "none" test, so that test and the schema path both
            // see the resolved value.
            xmlValidation = getDefaultedXMLValidationMode(xmlValidation);
            // With mode "x" and base name "y.xsd" the resource is
            // "com/ibm/ralsalor/admin/schema/x/y.xsd"; for "none" it is null.
            String schemaResource = xmlValidation.equals("none") ? null : "com/ibm/ralsalor/admin/schema/" + xmlValidation + "/" + getSchemaBaseName();
            pipeXMLEntity(destination, entity, uri, schemaResource);
        } finally {
            // Runs whether piping succeeds or throws, so the response is closed on every path.
            closeResponse(response);
        }
    }

    @Override
    public void execute(Appendable destination, String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException {
        URI uri = getRESTURI(cp.getEndpoint(), getPath(), getQueryParameters());
        CloseableHttpResponse response = getGETResponse(uri, "text/xml", client, cp);
        try {
            HttpEntity entity = response.getEntity();
            xmlValidation = getDefaultedXMLValidationMode(xmlValidation);
            String schemaResource = xmlValidation.equals("none") ? null : "com/ibm/ralsalor/admin/schema/" + xmlValidation + "/" + getSchemaBaseName();
            pipeXMLEntity(destination, entity, uri, schemaResource);
        } finally {
            closeResponse(response);
        }
    }
    
    @Override
    public String execute(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException {
        URI uri = getRESTURI(cp.getEndpoint(), getPath(), getQueryParameters());
        CloseableHttpResponse response = getGETResponse(uri, "text/xml", client, cp);
        try {
            HttpEntity entity = response.getEntity();
            xmlValidation = getDefaultedXMLValidationMode(xmlValidation);
            String schemaResource = xmlValidation.equals("none") ? null : "com/ibm/ralsalor/admin/schema/" + xmlValidation + "/" + getSchemaBaseName();
            // The string is fully built before the finally block closes the response.
            return getXMLEntityAsString(entity, uri, schemaResource);
        } finally {
            closeResponse(response);
        }
    }

    @Override
    public Element executeToDOMRootElement(String xmlValidation, CloseableHttpClient client, ConnectionParams cp)
            throws RESTException, IOException {
        // The body is fetched and validated through the String variant, so the response is already
        // closed before parsing starts.
        String entityContent = execute(xmlValidation, client, cp);
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the server response
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Entity references are left as reference nodes in the tree instead of being replaced
            // by their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Parses the in-memory string, so no further network access happens here.
            doc = db.parse(new InputSource(new StringReader(entityContent)));
        }
        catch (ParserConfigurationException e) {
            // A configuration failure leaves doc null and so still ends in the RESTException
            // below.
            e.printStackTrace();
        }
        catch (SAXException e) {
            // ignore exception
        }
        // A swallowed SAXException or a document without a root element falls through to the
        // throw.
        if (doc != null) {
            Element rootElement = doc.getDocumentElement();
            if (rootElement != null)
                return rootElement;
        }
        // The message carries the raw response text, so a body that is not XML is shown to the
        // user as received.
        throw new RESTException("Unexpected response:\n" + entityContent);
    }

}
