package com.ralsalor.ant.builders;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.ZipFileSet;

/**
 * Helpers of the WAR builder tasks for the pieces they add to a WAR.
 */
public class CustomizationBuildUtils {

	private CustomizationBuildUtils() {
	}

	/**
	 * @return a fileset of all the files under the folder
	 */
	public static ZipFileSet createFolderZipFileset(File folder) {
		ZipFileSet fileSet = new ZipFileSet();
		// No include or exclude patterns: the fileset takes every file under the folder.
		fileSet.setDir(folder);
		return fileSet;
	}

	/**
	 * Copies a resource found through the class to the destination file, creating its folders.
	 */
	public static void copyClasspathResource(Class<?> clazz, String resourceName, File destination) {
		// A name without a leading slash is looked up in the class's package; copyClasses passes
		// absolute names.
		URL url = clazz.getResource(resourceName);
		if (url == null) {
			throw new BuildException(MessageFormat.format("Resource ''{0}'' not found", resourceName));
		}
		try {
			// Parent folders are created, and an existing destination is overwritten.
			FileUtils.copyURLToFile(url, destination);
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("Failed to copy ''{0}'' to {1}", resourceName, destination), e);
		}
	}

	/**
	 * Copies the .class files of the named classes, found through the class, under the destination
	 * folder in their package folders.
	 */
	public static void copyClasses(Class<?> clazz, String[] classNames, File destinationFolder) {
		for (String className : classNames) {
			// For example, com.x.Foo gives com/x/Foo.class; a nested class must be named with its
			// $ form.
			String path = className.replace('.', '/') + ".class";
			copyClasspathResource(clazz, "/" + path, new File(destinationFolder, path));
		}
	}
}
