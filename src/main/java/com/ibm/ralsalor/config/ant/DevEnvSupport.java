package com.ibm.ralsalor.config.ant;

import com.ibm.ralsalor.config.dbmigration.Config;
import com.ibm.ralsalor.config.util.Util;
import com.ibm.ralsalor.config.util.osenv.OSEnvUtil;
import com.jcraft.jsch.JSch;
import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.common.log.RalsalorServerLogger;

import de.pdark.decentxml.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Support for running in a development environment, where the classes are in a directory
 * and some resources are in an 'eclipse-linked-resources' folder next to it.
 */
public class DevEnvSupport {

	/**
	 * Makes sure the development classpath is printed only once per JVM, not on every call.
	 */
	private static boolean infoShown = false;
	
	/**
	 * Returns classpath for this class, for use in development environment.
	 */
	public static File[] getNecessaryClassPath() {
		// Return the classpath needed for the current class to run.
		String thisClassPathEntry = OSEnvUtil.getClassPathEntry(DevEnvSupport.class);
		// A null entry means this class was not loaded from a file or directory on disk.
		if (thisClassPathEntry == null)
			throw new RuntimeException("Current class not found in classpath locations on disk! Possibly some 'mvn clean' command erased them."); //$NON-NLS-1$
		// A directory means exploded classes, as in a development workspace. A jar means an
		// installed build.
		if (new File(thisClassPathEntry).isDirectory()) {
			// Development environment: build the classpath from the class directories.
			List<File> entries = new ArrayList<File>();
			entries.add(new File(thisClassPathEntry));  // where my class files are
			// And where the linked resources are.
			entries.add(new File(thisClassPathEntry,"../eclipse-linked-resources")); //$NON-NLS-1$
			entries.add(new File(OSEnvUtil.getClassPathEntry(Config.class)));
			// derby.jar is located as a resource and turned back into a file path. This throws if
			// the resource is missing.
			entries.add(new File(OSEnvUtil.convertFileURLToFilename(
					DevEnvSupport.class.getClassLoader()
					.getResource("com/ibm/worklight/config/ant/appserver/derby.jar")))); //$NON-NLS-1$
			entries.add(new File(OSEnvUtil.getClassPathEntry(Util.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(JSch.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(Document.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(RalsalorServerLogger.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(IOUtils.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(StringUtils.class)));
			entries.add(new File(OSEnvUtil.getClassPathEntry(BuilderUtils.class)));
			if (!infoShown) {
				System.out.println("Development environment classpath for ralsalor-build-tools: "+entries); //$NON-NLS-1$
				infoShown = true;
			}
			// The order of entries is the lookup order used by getResource.
			return entries.toArray(new File[entries.size()]);
		} else
			// Ordinary case: it's a single .jar file.
			return new File[]{new File(thisClassPathEntry)};
	}

	/**
	 * Returns a resource, similarly to
	 * {@link Class#getResource(java.lang.String)} 
	 */
	public static URL getResource(String resource) {
		// Rebuilds the classpath on every call. Entries are searched in order, and the first hit
		// wins.
		for(File entry : getNecessaryClassPath()) {
			if (entry.exists()) {
				if (!entry.isDirectory()) {
					// Try the resource in the .jar.
					try {
						// Builds a jar URL of the form jar:file:/x.jar!/path/res for the entry
						// inside the archive.
						URL url = new URL("jar:"+OSEnvUtil.convertFilenameToURL(entry.toString())+"!/"+resource); //$NON-NLS-1$ //$NON-NLS-2$
						try {
							// Opening and closing the stream is the only way to test if the entry
							// exists in the jar. A failure moves on to the next classpath entry.
							url.openStream().close();
						} catch (IOException e) {
							continue;
						}
						return url;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						continue;
					}
				}
				// Try the resource in the directory.
				File file = new File(entry,resource);
				if (file.exists()) {
					if (!file.isDirectory()) {
						try {
							// Only regular files count. A directory with the resource's name is
							// skipped.
							return OSEnvUtil.convertFilenameToURL(file.toString());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Null if no entry holds the resource, as with Class.getResource.
		return null;
	}
	
	/**
	 * Returns a resource as a stream.
	 */
	public static InputStream getResourceAsStream(String resource) {
		URL url = getResource(resource);
		if (url != null)
			try {
				// An I/O failure while opening is swallowed, so the caller sees null, the same as
				// for a missing resource.
				return url.openStream();
			} catch (IOException e) {}
		return null;
	}

	
	/**
	 * Returns the default properties name.
	 */
	public static String getDefaultsPropertiesName() {
		String thisClassPathEntry = OSEnvUtil.getClassPathEntry(DevEnvSupport.class);
		// Both branches return the same name, so the layout does not affect the result.
		if (new File(thisClassPathEntry).isDirectory()) {
			// Development environment.
			return "com/ralsalor/ant/defaults.properties"; //$NON-NLS-1$
		} else
			// Ordinary case: it's a single .jar file.
			return "com/ralsalor/ant/defaults.properties"; //$NON-NLS-1$
	}

}
