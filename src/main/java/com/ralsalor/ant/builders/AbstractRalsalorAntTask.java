/*
 * Adds source and destination folder attributes to the versioned Ant task base class. The
 * destination is resolved lazily through the findDestinationDir hook, and both hooks return null
 * here.
 */
package com.ralsalor.ant.builders;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public abstract class AbstractRalsalorAntTask extends AbstractVersionedRalsalorAntTask {

	protected File sourceFolder;
	protected File destinationFolder;

	/**
	 * Hook for subclasses; this version returns null, so getDestinationFolder stays null and tries
	 * again on every call.
	 */
	protected File findDestinationDir() {
		return null;
	}
	protected File findSourceDir() {
		return null;
	}

    public File getSourceFolder() {
		return sourceFolder;
	}

	public void setSourceFolder(File sourceFolder) {
		// Rejects anything that is not an existing directory, throwing a BuildException that
		// carries the task's location in the build file.
		if (!sourceFolder.isDirectory()) {
            throw new BuildException(MessageFormat.format("The {0} attribute must be a folder.", "sourceFolder"), getLocation());
		}
		this.sourceFolder = sourceFolder;

		
		if (this.sourceFolder == null) {
			this.sourceFolder = findSourceDir();
		}
	}
	public File getDestinationFolder() {
		// Resolves once and keeps the result, so an explicit setDestinationFolder value always
		// wins.
		if(destinationFolder == null){
		    destinationFolder = findDestinationDir();
		}
		return destinationFolder;
	}
	public void setDestinationFolder(File destinationFolder) {
		this.destinationFolder = destinationFolder;
	}
}
