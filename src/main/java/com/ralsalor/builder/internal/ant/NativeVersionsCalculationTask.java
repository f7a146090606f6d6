/*
 * Writes a properties-style file that maps feature-and-platform keys to checksums of native
 * folders. For every subdirectory of environmentsFolder, it looks for fixed "<platform>/native"
 * subfolders. For each one present, performChecksum computes a single checksum and writes it as
 * "feature.platform=value" lines. Both setters have to be called before execute runs, and any
 * IOException is rethrown as a BuildException.
 */
package com.ralsalor.builder.internal.ant;

import com.ralsalor.builder.common.FolderData;
import com.ralsalor.builder.util.BuilderChecksumUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.zip.Checksum;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class NativeVersionsCalculationTask extends Task {



	private File environmentsFolder;
	private File outputFile;

	@Override
	public void execute() {
		System.out.println(" * ================================================================= ");

		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(outputFile));
			File[] features = environmentsFolder.listFiles();
			for (File feature : features) {
				if (feature.isDirectory()) {
					File iosNative = new File(feature, "ios" + File.separator + "native");
					// An ios/native folder takes precedence: when it exists, the separate
					// iphone/native and ipad/native folders are not examined at all.
					if (iosNative.exists()) {
						// The same checksum is written under two keys, e.g. a feature folder
						// "camera" yields "camera.ipad=<n>" and "camera.iphone=<n>" with identical
						// values.
						performChecksum(iosNative, writer, feature.getName() + "." + "ipad", feature.getName() + "." + "iphone");
					} else {
						File iphoneNative = new File(feature, "iphone" + File.separator + "native");
						if (iphoneNative.exists()) {
							performChecksum(iphoneNative, writer, feature.getName() + "." + "iphone");
						}
						File ipadNative = new File(feature, "ipad" + File.separator + "native");
						if (ipadNative.exists()) {
							performChecksum(ipadNative, writer, feature.getName() + "." + "ipad");
						}
					}
					// The android and windowsphone8 folders are checked independently of which iOS
					// branch was taken above.
					File androidNative = new File(feature, "android" + File.separator + "native");
					if (androidNative.exists()) {
						performChecksum(androidNative, writer, feature.getName() + "." + "android");
					}
					File wp8Native = new File(feature, "windowsphone8" + File.separator + "native");
					if (wp8Native.exists()) {
						performChecksum(wp8Native, writer, feature.getName() + "." + "windowsphone8");
					}
				}
			}
		} catch (IOException ioe) {
			throw new BuildException(ioe);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {

			}
		}

		System.out.println(" * ================================================================= ");
		System.out.println();
	}

	/**
	 * Computes the checksum once and prints one line per property name, so several keys share a
	 * value without the folder being scanned again.
	 */
	private void performChecksum(File folder, PrintWriter writer, String... propertyNames) throws IOException {
		System.out.println(" * Calculating checksum of " + folder);
		Checksum checksum = calculateChecksumAndSize(folder);
		for (String propertyName : propertyNames) {
			writer.println(propertyName + "=" + checksum.getValue());
		}
	}

	public File getEnvironmentsFolder() {
		return environmentsFolder;
	}

	public void setEnvironmentsFolder(File environmentsFolder) {
		this.environmentsFolder = environmentsFolder;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public Checksum calculateChecksumAndSize(File folder) throws IOException {
		// The filter accepts every path, so nothing in the folder is excluded; only the checksum
		// part of the returned FolderData is used.
		FolderData folderData = BuilderChecksumUtils.calculateChecksumAndSize(folder, new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return true;
			}
		});
		return folderData.getChecksum();
	}

}
