package com.ibm.ralsalor.config.ant.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;

/**
 * Helpers of the Ant tasks.
 */
public class AntUtil {

	private AntUtil() {
	}

	/**
	 * Copies a resource of the tool's class path (e.g. "com/ibm/ralsalor/config/ant/database/x.sql")
	 * into the directory, under its last name component.
	 * @throws BuildException when the resource is missing or cannot be copied
	 */
	public static void unpackResource(String resource, File dir) throws BuildException {
		// The lookup goes through the class loader, so the name is taken from the class path root
		// and must not start with '/'.
		InputStream in = AntUtil.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
			throw new BuildException(MessageFormat.format("Resource {0} not found.", resource));
		// Only the part after the last '/' is kept, which is x.sql in the example above. A name
		// without '/' is used whole, because lastIndexOf returns -1.
		File file = new File(dir, resource.substring(resource.lastIndexOf('/') + 1));
		try {
			// Creates the file, or overwrites one of the same name.
			FileUtils.copyInputStreamToFile(in, file);
		} catch (IOException e) {
			throw new BuildException(MessageFormat.format("Cannot copy resource {0} to {1}: {2}", resource, file, e.getMessage()), e);
		}
	}
}
