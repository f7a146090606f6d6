package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Collects the file entries of a fixed location in the archive.
 * <br/>Can also read a value from a .properties file and an attribute
 * value from an XML file in the archive.
 */
public class TransformStrategyFour extends RuntimeFlags{

	private String configName = null;
	
	private final static String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
		
	
	public TransformStrategyFour() {
		super();
	}

	public TransformStrategyFour(String configurationName) {
		super();
		this.configName = configurationName;
	}

	@Override
	public HashMap readEntriesForVersion(ZipFile zipfile, int version) throws Exception {
		
		// Map to store all the file entries
        HashMap mapOfFileEntries = new HashMap();
				
		// Fetch the fileEntries and add it to the map
		InputStream inputStreamOfFiles = openInputStream(zipfile, strings[5]);
		mapOfFileEntries.putAll(readFileEntries(inputStreamOfFiles, "", version));
		
		return mapOfFileEntries;		
	}

	
	private String readPropertyValue(ZipFile zipfile) {
		
		// Read the value specified in the '.properties' file
		InputStream inputstreamOfProperties = openInputStream(zipfile, strings[3]);
		Properties pro = new Properties();
		try {
			pro.load(inputstreamOfProperties);
			return pro.getProperty(strings[4]);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String readXmlValue(ZipFile zipfile) {
		
		ZipEntry zipEntry = null;
		
		try {
			
		zipEntry = zipfile.getEntry(strings[2]);
		if(zipEntry == null)
		{
		 	return null;
		}
			
		InputStream xmlStream = null;
			
			try {
				xmlStream = zipfile.getInputStream(zipEntry);
				XMLConfiguration xmlconfig = new XMLConfiguration();
				xmlconfig.load(xmlStream);
				
				org.w3c.dom.Node version1 = xmlconfig.getDocument().getDocumentElement().getElementsByTagName(strings[0]).item(0).getAttributes().getNamedItem(strings[1]);
	            
				
				String result = version1.getNodeValue();
			        	
				
                if(result.startsWith("")){
                    result = result.substring(1);
                    if(result.endsWith("")){
                        result = result.substring(0, result.length() - 1);
                    }
                }
                return result;
				
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (ConfigurationException e) {
				e.printStackTrace();
				return null;
			} finally {
				xmlStream.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes a string constant that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
