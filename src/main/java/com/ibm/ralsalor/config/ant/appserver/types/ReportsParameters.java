package com.ibm.ralsalor.config.ant.appserver.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.types.FileSet;

/**
 * Stores the Factory Report configuration.
 */

public class ReportsParameters {
	/**
	 * Target directory as a plain string. It is not checked and starts out null.
	 */
	private String toDir;

	public String getToDir() {
		return toDir;
	}

	public void setToDir(String toDir) {
		this.toDir = toDir;
	}
	
	private List<FileSet> resources = new ArrayList<FileSet>();
	
	/**
	 * Read-only view of the file sets, kept in the order they were added.
	 */
	public List<FileSet> getResources(){
		return Collections.unmodifiableList(resources);
	}
	
	/**
	 * Add new file to the list 
	 * @param resource
	 */
	public void addFileSet(FileSet resource){
		resources.add(resource);
	}

}
