package com.ralsalor.ant.migration;

import com.ralsalor.ant.Messages;
import com.ralsalor.common.constants.WlPlatformVersion;
import com.ralsalor.common.i18n.MessageId;
import com.ralsalor.common.lang.Version;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Migrates a project WAR to the platform version of these tools ({@link WlPlatformVersion}).
 * The WAR's version is the one its WEB-INF/classes/conf/ralsalor.properties gives as
 * migration.version (set by an earlier migration), else as project.build.version (set when it was
 * built). Versions are compared on their first four parts, version and fix pack; the build number
 * does not count.
 * <p>
 * With justCompareVersions the task only checks the WAR: one of another version stops the build.
 * Otherwise it writes destWarFile: a copy of a WAR of the same version, or the WAR with
 * migration.version set to the platform version and the software ID tags of other versions
 * (META-INF/iso-swid/*.swidtag) left out. A WAR of a later version is not migrated.
 */
public class MigrationTask extends Task {

	private static final String PROPERTIES_ENTRY = "WEB-INF/classes/conf/ralsalor.properties";
	private static final String SWIDTAG_DIR = "META-INF/iso-swid/";
	private static final String SWIDTAG_SUFFIX = ".swidtag";
	private static final String MIGRATION_VERSION = "migration.version";
	private static final String BUILD_VERSION = "project.build.version";

	private static final RalsalorServerLogger logger = new RalsalorServerLogger(MigrationTask.class, RalsalorLogger.MessagesBundles.BUILD_TOOLS_ANT);

	private File sourceWarFile;
	private File destWarFile;
	private boolean justCompareVersions;

	public void setSourceWarFile(File sourceWarFile) {
		this.sourceWarFile = sourceWarFile;
	}

	public void setDestWarFile(File destWarFile) {
		this.destWarFile = destWarFile;
	}

	public void setJustCompareVersions(boolean justCompareVersions) {
		this.justCompareVersions = justCompareVersions;
	}

	@Override
	public void execute() throws BuildException {
		if (sourceWarFile == null) {
			throw fail(Messages.logger.migrationMissingSourceWarFile);
		}
		// False both for a missing file and for a directory.
		if (!sourceWarFile.isFile()) {
			throw fail(Messages.logger.migrationSourceWarFileNotFound, sourceWarFile.getPath());
		}
		Version platformVersion = WlPlatformVersion.getInstance().getVersion();
		ZipFile war;
		try {
			war = new ZipFile(sourceWarFile);
		} catch (IOException e) {
			throw fail(Messages.logger.migrationFailedUnpackingWar, sourceWarFile.getPath(), e.getMessage());
		}
		try {
			ZipEntry propertiesEntry = war.getEntry(PROPERTIES_ENTRY);
			if (propertiesEntry == null) {
				// Without this entry the file is not taken for a WAR of this product.
				throw fail(Messages.logger.migrationFileNotRalsalorWar, sourceWarFile.getPath());
			}
			Properties properties = new Properties();
			InputStream in = war.getInputStream(propertiesEntry);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// migration.version wins; project.build.version is only the fallback.
			String warVersion = properties.getProperty(MIGRATION_VERSION, properties.getProperty(BUILD_VERSION));
			if (warVersion == null) {
				throw fail(Messages.logger.missingPlatformVersion, sourceWarFile.getPath());
			}
			int comparison = compare(warVersion, platformVersion.toString());
			// A later WAR version stops the build, even when only comparing.
			if (comparison > 0) {
				throw fail(Messages.logger.migrationBiggerVersion, warVersion, platformVersion);
			}
			if (justCompareVersions) {
				if (comparison < 0) {
					// Thrown directly rather than through fail, so this outcome is not logged as
					// an error.
					throw new BuildException(logger.getFormatter().format(Messages.exception.migrationNeeded, sourceWarFile.getPath(), platformVersion));
				}
				return;
			}
			if (comparison == 0) {
				log(format(Messages.logger.migrationSameVersion, sourceWarFile.getPath(), warVersion), Project.MSG_INFO);
				try {
					FileUtils.copyFile(sourceWarFile, destWarFile);
				} catch (IOException e) {
					throw fail(Messages.logger.migrationCopyWarFileFailed, destWarFile, e.getMessage());
				}
				log(format(Messages.logger.migrationCopyWarFileSuccess, destWarFile), Project.MSG_INFO);
				return;
			}
			log(format(Messages.logger.oldApplicationVersion, warVersion), Project.MSG_INFO);
			properties.setProperty(MIGRATION_VERSION, platformVersion.toString());
			// Software ID tags ending with "-", the platform version's getPrefix(3) and ".swidtag"
			// are kept; other tags in that folder are dropped.
			writeMigratedWar(war, properties, "-" + platformVersion.getPrefix(3) + SWIDTAG_SUFFIX);
			log(format(Messages.logger.newApplicationVersion, platformVersion), Project.MSG_INFO);
			log(format(Messages.logger.migrationSuccess, destWarFile), Project.MSG_INFO);
		} catch (IOException e) {
			throw fail(Messages.logger.migrationFailed, e.getMessage());
		} finally {
			try {
				// A failure to close is ignored, as the WAR was only read.
				war.close();
			} catch (IOException e) {
				// the WAR was only read
			}
		}
	}

	/**
	 * Writes destWarFile: the entries of the WAR in their order, with the new ralsalor.properties,
	 * without the software ID tags whose names do not end with the current one's ending.
	 */
	private void writeMigratedWar(ZipFile war, Properties properties, String currentSwidtagEnding) throws IOException {
		// openOutputStream creates the missing parent folders of destWarFile.
		ZipOutputStream out = new ZipOutputStream(FileUtils.openOutputStream(destWarFile));
		try {
			Enumeration<? extends ZipEntry> entries = war.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (name.startsWith(SWIDTAG_DIR) && name.endsWith(SWIDTAG_SUFFIX) && !name.endsWith(currentSwidtagEnding)) {
					continue;
				}
				// A fresh entry rather than the source one: the properties entry changes size, and
				// a copied entry would carry the old size and CRC.
				out.putNextEntry(new ZipEntry(name));
				if (name.equals(PROPERTIES_ENTRY)) {
					// store rewrites the file with a date comment line and escapes; the original
					// comments and key order are lost.
					properties.store(out, null);
				} else {
					InputStream in = war.getInputStream(entry);
					try {
						IOUtils.copy(in, out);
					} finally {
						in.close();
					}
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Compares the first four parts of the versions as numbers, a missing part counting as 0.
	 */
	private static int compare(String warVersion, String platformVersion) {
		String[] a = warVersion.trim().split("\\.");
		String[] b = platformVersion.split("\\.");
		for (int i = 0; i < 4; i++) {
			try {
				int x = i < a.length ? Integer.parseInt(a[i]) : 0;
				int y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			} catch (NumberFormatException e) {
				// Any part among the first four that is not a plain integer, such as "1-beta", is
				// reported as an unsupported WAR version.
				throw fail(Messages.logger.migrationFromUnsupportedVersion, warVersion);
			}
		}
		return 0;
	}

	private static String format(MessageId id, Object... args) {
		return logger.getFormatter().format(id, args);
	}

	/**
	 * Logs the message and returns the exception; callers throw it, so the compiler sees that the
	 * method ends there.
	 */
	private static BuildException fail(MessageId id, Object... args) {
		logger.error("execute", id, args);
		return new BuildException(format(id, args));
	}
}
