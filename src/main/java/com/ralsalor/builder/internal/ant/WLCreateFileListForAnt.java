/*
 * Writes the names collected from dirToList into outputFile as one line separated by semicolons.
 * The exclude attribute becomes a filter that rejects any name ending with one of its suffixes.
 * Without it, a filter accepting every name is used.
 * WLUnzipValidatorForInitWLResources.createFileList builds the name collection, and write failures
 * are rethrown as an Error.
 */
package com.ralsalor.builder.internal.ant;

import com.ralsalor.builder.util.WLUnzipValidatorForInitWLResources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;

import org.apache.tools.ant.Task;

public class WLCreateFileListForAnt extends Task {

	private File outputFile;

	private String[] exclude;

	static private final String FILE_LIST_NAME_SUFFIX = ".txt";

	@Override
	public void execute() {

		FilenameFilter filenameFilter = null;

		if (exclude != null && exclude.length != 0) {
			filenameFilter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					for (String fileEnd : exclude) {
						// Matching is by suffix, so ".log" rejects "a.log" but keeps "a.log.bak".
						if (name.endsWith(fileEnd)) {
							return false;
						}
					}
					return true;
				}
			};
		} else {
			filenameFilter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return true;
				}
			};
		}

		Collection<String> listOfFiles = WLUnzipValidatorForInitWLResources.createFileList(dirToList, filenameFilter);

		FileWriter fw = null;
		BufferedWriter bw = null;

		try {
			fw = new FileWriter(outputFile.getAbsoluteFile());
			bw = new BufferedWriter(fw);

			StringBuffer tempStringBuffer = new StringBuffer();

			for (String fileName : listOfFiles) {
				tempStringBuffer.append(fileName).append(";");
			}
			// Drop the trailing separator
			if (tempStringBuffer.length() > 0) {
				// Example: names "a" and "b" build "a;b;", which becomes "a;b"; an empty
				// collection writes an empty file.
				tempStringBuffer.deleteCharAt(tempStringBuffer.length() - 1);
			}
			bw.write(tempStringBuffer.toString());
		} catch (IOException e) {
			throw new Error(e);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
			}

		}
	}



	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public void setExclude(String exclude) {
		// Example: ".log;.tmp" gives the suffixes [".log", ".tmp"].
		this.exclude = exclude.split(";");
	}

	private File dirToList;

	public void setDirToList(File dirToList) {
		this.dirToList = dirToList;
	}

}
