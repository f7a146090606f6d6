package com.ibm.ralsalor.config.ant.appserver.internal;

import com.ibm.ralsalor.config.helper.appserver.DataSourceItem;
import com.ibm.ralsalor.config.helper.appserver.Item;
import com.ibm.ralsalor.config.helper.appserver.WebApplicationItem;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * An item representing the set of JDBC drivers that need to be copied to certain locations.
 *
 * <p>
 * This collects the driver files of all the data sources of the given web applications, and
 * builds a list of "items to install" and "items to uninstall".
 */
public class JDBCDriversItem implements Item {

	/**
	 * Keyed by destination so that two different drivers aimed at the same target file are
	 * detected.
	 */
	private final LinkedHashMap<File, File> driverFilesToInstall; // map from "destination file" to "source file"
	private final LinkedHashSet<File> driverFilesToUninstall;

	public JDBCDriversItem(final WebApplicationItem[] webapps) {
		// using a LinkedHashMap guarantees the order of files to install
		driverFilesToInstall = new LinkedHashMap<File, File>();
		// using a LinkedHashSet guarantees the order of files in the list of files to uninstall
		driverFilesToUninstall = new LinkedHashSet<File>();
		for (WebApplicationItem webapp : webapps) {
			for (DataSourceItem ds : webapp.getDataSources()) {
				for (File file : ds.getDriverPath()) {
					// Only the first driver directory is a copy target; all directories are listed
					// for deletion.
					File destinationFile = new File(ds.getDriverDir()[0], file.getName()); // (multiple destinations are used for uninstalling only)
					File otherFile = driverFilesToInstall.get(destinationFile);
					if (otherFile != null) {
						// copying the same source file multiple times is fine, but
						// different source files cannot be copied to the same destination
						if (!file.equals(otherFile)) {
							// The same source may be listed by several data sources, but two
							// distinct sources for one destination abort the build.
							throw new BuildException("Conflict among JDBC drivers: cannot copy both " + otherFile + " and " + file + " to the same destination " + destinationFile);
						}
					} else {
						driverFilesToInstall.put(destinationFile, file);
					}
					// the driver file is removed from every driver directory of the data source when uninstalling
					for (File dir : ds.getDriverDir()) {
						File uninstallFile = new File(dir, file.getName());
						driverFilesToUninstall.add(uninstallFile);
					}
				}
			}
		}
	}

	/**
	 * The returned view is backed by the internal map, in insertion order.
	 */
	public Collection<Map.Entry<File, File>> getFilesToCopy() { // returns map entries mapping from "destination file" to source file
		return driverFilesToInstall.entrySet();
	}

	public Collection<File> getFilesToDelete() {
		return driverFilesToUninstall;
	}

}
