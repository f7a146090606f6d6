package com.ralsalor.ant.jndi;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class JNDIInjectionTask extends Task {

	private File srcWarFile;

	private File destFile;

        /**
         * Used only when destFile is unset; destFile takes priority.
         */
        private File destWarFile;

	private Vector<FileSet> fileSets = new Vector<FileSet>();

	private File propertyFile = null;

	/**
	 * A single command is kept per task, so repeated execute() calls keep adding the same property
	 * files to it, and unpackLocation is overwritten on each run.
	 */
	private JNDIInjectionCommand command = new JNDIInjectionCommand();

	/**
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() throws BuildException {
		// IOException is wrapped so Ant reports the command's formatted message as the build
		// failure.
		try {
			transferParams();
			command.execute();
		} catch (IOException ex) {
			throw new BuildException(ex.getMessage(), ex);
		} finally {
			cleanUp();
		}
	}

	/**
	 * Transfer the parameters set into the ANT task to the command
	 */
	private void transferParams() {
		// This may pass null. The command's validate() decides whether that is an error for the
		// current mode.
		command.setSourceWarFile(srcWarFile);
		if (destFile != null){
		    command.setDestFile(destFile);
		}else{
		    command.setDestFile(destWarFile);
		}

		if (propertyFile != null) {
			command.addPropertyFile(propertyFile);
		}

		for (Iterator<FileSet> it = fileSets.iterator(); it.hasNext();) {
			FileSet fs = it.next();
			DirectoryScanner ds = fs.getDirectoryScanner();
			String[] files = ds.getIncludedFiles();
			for (int i = 0; i < files.length; i++) {
				// Each included name is relative to the fileset base directory and is joined onto
				// it here.
				File file = new File(fs.getDir() + "/" +files[i]);
				command.addPropertyFile(file);
			}
		}
	}

	/**
	 * Sets the name of the input war file
	 */
	public void setSourceWarFile(File warFile) {
		srcWarFile = warFile;
	}

	/**
	 * Sets the injected JAR file location
	 */
	public void setDestFile(File file) {
		destFile = file;
	}

	/**
         * Sets the name of the output war file
         */
        public void setDestWarFile(File file) {
                destWarFile = file;
        }

	/**
	 * Adds a set of property files.
	 */
	public void addFileSet(FileSet set) {
		fileSets.addElement(set);
	}
	
	public void setPropertyFile(File f) {
		propertyFile = f;
	}

	/**
	 * Clean up temporary files
	 */
	protected void cleanUp() {
		command.cleanUp();
	}

}
