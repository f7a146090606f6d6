package com.ralsalor.common.util;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.metadata.application.DescriptorParser;
import com.ralsalor.metadata.nativeapp.android.NativeAndroidDescriptorParser;
import com.ralsalor.metadata.nativeapp.ios.NativeIOSDescriptorParser;
import com.ralsalor.metadata.nativeapp.j2me.NativeJ2MEDescriptorParser;
import com.ralsalor.metadata.nativeapp.windows8.NativeWindows8DescriptorParser;
import com.ralsalor.metadata.nativeapp.windowsphone8.NativeWindowsPhone8DescriptorParser;
import com.ralsalor.metadata.nativeapp.windowsphoneuniversal.NativeWindowsPhoneUniversalDescriptorParser;
import com.ralsalor.nativeapp.android.schema.AndroidDescriptor;
import com.ralsalor.nativeapp.ios.schema.IOSDescriptor;
import com.ralsalor.nativeapp.javame.schema.JavaMEDescriptor;
import com.ralsalor.nativeapp.windows8.schema.Windows8Descriptor;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;
import com.ralsalor.nativeapp.windowsphoneuniversal.schema.WindowsPhoneUniversalDescriptor;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Helpers that read application-descriptor.xml from an application folder and turn it into a typed
 * descriptor model.
 */
public class ProjectUtilities {
	
	private static final Logger sLogger = Logger.getLogger(ProjectUtilities.class.getName());
	
	/**
	 * Determines the Native application type based on the Application Descriptor file.
	 * 
	 * @param appFolder The native application folder that contains the application-descriptor.xml file.
	 * @return The Native application type.
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static Environment determineNativeApplication(File appFolder) throws ParserConfigurationException, SAXException, IOException {
		// The root element name of the Application Descriptor identifies the application type
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		
		// Reading into a DOM here is only used to learn the root element's name. The full typed
		// parse is done by the getters below.
		Document appDescriptorDocument = XMLUtils.readXMLAsDocument(appDescriptorFile);
		Element rootElement = XMLUtils.getRoot(appDescriptorDocument);
		String rootNodeName = rootElement.getNodeName();

		// The root element name alone picks the Environment, so descriptors for different
		// platforms must differ at the root.
		return Environment.getByAppDescriptorRootElementName(rootNodeName);
	}
	
	/**
	 * Get the Native Android application descriptor model object.
	 * 
	 * @param appFolder
	 * @return The Android application descriptor.
	 * @throws IOException 
	 */
	public static AndroidDescriptor getAndroidNativeApplicationDescriptor(File appFolder) throws IOException {
		
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		// The file is read as UTF-8 regardless of any encoding declared in the XML prolog.
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		NativeAndroidDescriptorParser parser = new NativeAndroidDescriptorParser();
		// The returned Status is kept only to report the cause if no model is produced. The same
		// read-parse-check steps repeat in each platform getter below.
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		// The cast assumes this parser's model type. A root element belonging to another platform
		// either leaves the model null or fails the cast.
		AndroidDescriptor appDescriptor = (AndroidDescriptor) parser.getModel();
		
		// A null model means parsing failed. The Status is carried in the exception so callers can
		// see why.
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}

	/**
	 * Get the Native iOS application descriptor model object.
	 * 
	 * @param appFolder
	 * @return The iOS application descriptor.
	 * @throws IOException 
	 */
	public static IOSDescriptor getIOSNativeApplicationDescriptor(File appFolder) throws IOException {
		
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		NativeIOSDescriptorParser parser = new NativeIOSDescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		IOSDescriptor appDescriptor = (IOSDescriptor) parser.getModel();
		
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}
	
	/**
	 * Get the Native j2me application descriptor model object.
	 * 
	 * @param appFolder
	 * @return The j2me application descriptor.
	 * @throws IOException 
	 */
	public static JavaMEDescriptor getJ2MENativeApplicationDescriptor(File appFolder) throws IOException {
		
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		NativeJ2MEDescriptorParser parser = new NativeJ2MEDescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		JavaMEDescriptor appDescriptor = (JavaMEDescriptor) parser.getModel();
		
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}
	
	/**
	 * Get the Native Windows Phone 8 application descriptor model object.
	 * 
	 * @param appFolder
	 * @return The Windows Phone 8 application descriptor.
	 * @throws IOException 
	 */
	public static WindowsPhone8Descriptor getWindowsPhone8NativeApplicationDescriptor(File appFolder) throws IOException {
		
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		NativeWindowsPhone8DescriptorParser parser = new NativeWindowsPhone8DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		WindowsPhone8Descriptor appDescriptor = (WindowsPhone8Descriptor) parser.getModel();
		
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}
	
	/**
	 * Get the Native Windows 8 application descriptor model object from the filesystem.
	 * 
	 * @param appFolder
	 * @return The Windows 8 application descriptor.
	 * @throws IOException 
	 */
	public static Windows8Descriptor getWindows8NativeApplicationDescriptor(File appFolder) throws IOException {
		
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		NativeWindows8DescriptorParser parser = new NativeWindows8DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		Windows8Descriptor appDescriptor = (Windows8Descriptor) parser.getModel();
		
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}

	/**
	 * Get the Native Windows Phone Universal application descriptor model object.
	 *
	 * @param appFolder
	 * @return The Windows Phone Universal application descriptor.
	 * @throws IOException
	 */
	public static WindowsPhoneUniversalDescriptor getWindowsPhoneUniversalNativeApplicationDescriptor(File appFolder) throws IOException {
	    
	    File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
	    String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
	    NativeWindowsPhoneUniversalDescriptorParser parser = new NativeWindowsPhoneUniversalDescriptorParser();
	    Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
	    
	    WindowsPhoneUniversalDescriptor appDescriptor = (WindowsPhoneUniversalDescriptor) parser.getModel();
	    
	    if (appDescriptor == null)
	        throw new ApplicationDescriptorException(parse);
	    
	    return appDescriptor;
	}
	
	/**
	 * Get the AppDescriptor model object.
	 * 
	 * @param appFolder
	 * @return The AppDescriptor object.
	 * @throws IOException 
	 */
	public static AppDescriptor getAppDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8"); 
		
		// Delegates so file-based and in-memory descriptors are parsed and validated the same way.
		return getAppDescriptor(appDescriptorString);
	}
	
	/**
	 * Parses descriptor text that is already in memory. It never returns null and throws
	 * ApplicationDescriptorException when no model can be built.
	 */
	public static AppDescriptor getAppDescriptor(String appDescriptorString) {
		
		DescriptorParser parser = new DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		
		AppDescriptor appDescriptor = (AppDescriptor) parser.getModel();
		
		if (appDescriptor == null)
			throw new ApplicationDescriptorException(parse);
		
		return appDescriptor;
	}
}
