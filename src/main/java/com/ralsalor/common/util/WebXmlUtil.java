/*
 * Adds env-entry elements to a web.xml file, one for each requested key that is not already
 * declared. Each entry is typed java.lang.String and takes its value from the given Properties.
 * AppendJNDIProperties parses the file with external entities and DTD loading switched off. It
 * then indexes the env-entry children of the first web-app element by their env-entry-name text,
 * appends the missing entries, and writes the whole document back over the same file with
 * four-space indentation. An empty key set leaves the file unread and unwritten.
 */
package com.ralsalor.common.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebXmlUtil {
	
	private static final String JNDI_LOOKUP_NAME_PREFIX_SEPARATOR = "/";
	
	private static final String TYPE_STRING = "java.lang.String";
	
	private static final String TAG_ENV_ENTRY_VALUE = "env-entry-value";
	private static final String TAG_ENV_ENTRY_TYPE = "env-entry-type";
	private static final String TAG_ENV_ENTRY_NAME = "env-entry-name";
	private static final String TAG_ENV_ENTRY = "env-entry";
	private static final String TAG_WEB_APP = "web-app";
	
	public static void AppendJNDIProperties(File webXml, Set <Object> keys, Properties itemsProperties) throws ParserConfigurationException, SAXException, IOException, TransformerException
	{
		if(!keys.isEmpty()){
			
			Document doc = getDocument(webXml);

			Node web_app = doc.getElementsByTagName(TAG_WEB_APP).item(0);

			// Add the property keys to the web.xml file
			try {
				
				// The index is built once before the loop and is not updated as entries are added.
				TreeMap<String,Node> existingProps = getExistingEnvEntries(web_app);
				
				for(Object name : keys){
					// The lookup uses the key's string form. A key absent from itemsProperties
					// gives null, which is written as an empty value.
					String value = itemsProperties.getProperty(name.toString());
					// Skip names that already have an env-entry
					if(!existingProps.containsKey(name))
					{
						createAndAppendJndiProperty(doc, web_app, name, value);
					}
				}
			} catch (Throwable t) {

				// A failure while adding entries is only printed. The document is still written
				// back below with whatever entries were appended before the failure.
				t.printStackTrace();
			}
			updateXmlFile(webXml, doc);
		}
	}

	

	/**
	 * visit attached jndi properties
	 * @param webAppNode
	 * @return the env-entry nodes keyed by their env-entry-name
	 */
	private static TreeMap<String, Node> getExistingEnvEntries(Node webAppNode) {
		
		// Keys are the raw text content of env-entry-name. A name with surrounding whitespace
		// therefore won't match a bare key, and when a name repeats, the later env-entry replaces
		// the earlier one.
		TreeMap<String,Node> retVal = new TreeMap<String, Node>();
		NodeList children = webAppNode.getChildNodes();
		for(int i=0; i< children.getLength(); i++ )
		{
			Node item = children.item(i);
			// Only direct children of web-app are scanned, so env-entry elements nested deeper are
			// not found.
			if(item.getNodeName()!=null && item.getNodeName().equals(TAG_ENV_ENTRY))
			{
				//visit childs
				NodeList childs = item.getChildNodes();
				for(int j=0; j< childs.getLength(); j++ )
				{
					Node subItm = childs.item(j);
					if(subItm.getNodeName()!=null && subItm.getNodeName().equals(TAG_ENV_ENTRY_NAME))
					{
						retVal.put(subItm.getTextContent(), item);
					}
				}
			}
		}
		return retVal;
	}



	private static void updateXmlFile(File webXml, Document doc)
			throws TransformerFactoryConfigurationError,
			TransformerConfigurationException, TransformerException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		// INDENT turns on line breaks, and the Apache-namespaced indent-amount property sets each
		// nesting step to four spaces.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		DOMSource source = new DOMSource(doc);
		// The result targets the input file itself, so the parsed document fully replaces the
		// original contents.
		StreamResult result = new StreamResult(webXml);
		transformer.transform(source, result);
	}



	private static Document getDocument(File webXml)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docFactory.setExpandEntityReferences(false);
			
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		return docBuilder.parse(webXml.getAbsolutePath());
	}



	/**
	 * Create and append the env-entry node which specifies the MobileFirst property from the inner properties file
	 * @param doc - the xml structure
	 * @param web_app
	 * @param name
	 * @param value
	 */
	private static void createAndAppendJndiProperty(Document doc, Node web_app,
			Object name, String value) {
		
		// Children are appended as name, type, value. This is the order the web.xml schema expects
		// inside env-entry.
		Element env_entry_name = doc.createElement(TAG_ENV_ENTRY_NAME);
		env_entry_name.appendChild(doc.createTextNode(name.toString()));
		Element env_entry_type = doc.createElement(TAG_ENV_ENTRY_TYPE);
		env_entry_type.appendChild(doc.createTextNode(TYPE_STRING));
		
		Element env_entry_value = doc.createElement(TAG_ENV_ENTRY_VALUE);
		if (value == null)
			value = "";
		env_entry_value.appendChild(doc.createTextNode(value));
		Element env_entry = doc.createElement(TAG_ENV_ENTRY);
		env_entry.appendChild(env_entry_name);
		env_entry.appendChild(env_entry_type);
		env_entry.appendChild(env_entry_value);

		// The new entry goes after all existing children of web-app.
		web_app.appendChild(env_entry);
		
	}
}
