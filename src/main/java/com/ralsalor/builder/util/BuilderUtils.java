package com.ralsalor.builder.util;

import com.ralsalor.builder.exception.RalsalorBuildRuntimeException;
import com.ralsalor.common.constants.WlPlatformVersion;
import com.ralsalor.common.status.Status;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.util.ApplicationDescriptorException;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.common.util.zip.Zipper;
import com.ralsalor.metadata.nativeapp.windowsphone8.NativeWindowsPhone8DescriptorParser;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;
import com.ralsalor.widget.descriptor.schema.CacheManifestMode;
import com.ralsalor.widget.descriptor.schema.EnvironmentDescriptor;
import com.ralsalor.widget.descriptor.schema.WebEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;

/**
 * Helpers of the application builder.
 */
public class BuilderUtils {

	private static final String APPLICATION_DESCRIPTOR = "application-descriptor.xml";

	/**
	 * Writes the files, each as an entry named after it, into a new zip file.
	 */
	public static void zip(File zipFile, File... files) {
		try {
			Zipper zipper = new Zipper(new FileOutputStream(zipFile), "");
			try {
				// Entries are named by file name only, without the folder.
				for (File file : files) {
					InputStream in = new FileInputStream(file);
					try {
						zipper.addFileContentToZip(in, file.getName());
					} finally {
						in.close();
					}
				}
			} finally {
				zipper.close();
			}
		} catch (IOException e) {
			// A failure in opening, reading or writing becomes a runtime exception naming the zip
			// file.
			throw new RalsalorBuildRuntimeException("Cannot create the zip file " + zipFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The root element of the application descriptor tells the kind of a native application.
	 * 
	 * @return the native environment of the application in the folder, or null for a hybrid
	 *         application or a folder without application descriptor
	 */
	public static Environment determineNativeApplication(File appFolder) {
		File appDescriptorFile = new File(appFolder, APPLICATION_DESCRIPTOR);
		// A missing descriptor gives null rather than an error.
		if (!appDescriptorFile.isFile()) {
			return null;
		}
		try {
			Element root = XMLUtils.getRoot(XMLUtils.readXMLAsDocument(appDescriptorFile));
			// Reading without namespace support leaves the local name null; the node name is used
			// then.
			String name = (root.getLocalName() != null) ? root.getLocalName() : root.getNodeName();
			return Environment.getByAppDescriptorRootElementName(name);
		} catch (Exception e) {
			// Any read or parse failure becomes a runtime exception naming the file.
			throw new RalsalorBuildRuntimeException("Cannot read " + appDescriptorFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @return the element of the environment in the application descriptor, or null if the
	 *         descriptor has none
	 */
	public static EnvironmentDescriptor getEnvironmentDescriptor(Environment environment, AppDescriptor appDescriptor) {
		switch (environment) {
		case ANDROID:
			return appDescriptor.getAndroid();
		case IPHONE:
			return appDescriptor.getIphone();
		case IPAD:
			return appDescriptor.getIpad();
		case MOBILEWEBAPP:
			return appDescriptor.getMobileWebApp();
		case EMBEDDED:
			return appDescriptor.getEmbedded();
		// Environments not listed give null.
		default:
			return null;
		}
	}

	/**
	 * @return the cacheManifest mode of a web environment, NO_USE when the environment is not in
	 *         the descriptor
	 */
	public static CacheManifestMode getCacheManifestMode(AppDescriptor appDescriptor, Environment environment) {
		// The environment's descriptor must be a WebEnvironment or null; any other type makes the
		// cast throw ClassCastException.
		WebEnvironment webEnvironment = (WebEnvironment) getEnvironmentDescriptor(environment, appDescriptor);
		return (webEnvironment == null) ? CacheManifestMode.NO_USE : webEnvironment.getCacheManifest();
	}

	/**
	 * @return the descriptor of the Windows Phone 8 native application in the folder
	 * @throws ApplicationDescriptorException if the descriptor is not valid
	 */
	public static WindowsPhone8Descriptor getWindowsPhone8NativeApplicationDescriptor(File appFolder) throws IOException {
		// Read as UTF-8 whatever the XML declaration says; a missing descriptor throws
		// IOException.
		String appDescriptorString = FileUtils.readFileToString(new File(appFolder, APPLICATION_DESCRIPTOR), "UTF-8");
		NativeWindowsPhone8DescriptorParser parser = new NativeWindowsPhone8DescriptorParser();
		Status status = parser.parse(new StringReaderFactory(appDescriptorString), true);
		WindowsPhone8Descriptor appDescriptor = parser.getModel();
		// A null model means parsing failed; status carries the reasons into the exception.
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(status);
		}
		return appDescriptor;
	}

	/**
	 * @return the platform version, e.g. "7.1.0.0"
	 */
	public static String getWlPlatformVersion() {
		return WlPlatformVersion.getInstance().getVersion().toString();
	}
}
