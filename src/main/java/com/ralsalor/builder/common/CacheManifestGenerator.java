package com.ralsalor.builder.common;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.exception.RalsalorBuildRuntimeException;
import com.ralsalor.builder.util.BuilderUtils;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.util.FileUtilities;
import com.ralsalor.common.util.GeneralUtil;
import com.ralsalor.widget.descriptor.schema.CacheManifestMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CacheManifestGenerator {

	private static final String BACKUP_MANIFEST = "logger.backupManifest";
	
	private static final RalsalorServerLogger logger = new RalsalorServerLogger(CacheManifestGenerator.class,
			RalsalorLogger.MessagesBundles.BUILDER);

	private BuildConfiguration config;

	public CacheManifestGenerator(BuildConfiguration config) {
		this.config = config;
	}

	public void generate(File outputDirectory, Environment environment, boolean isPreview) {
		try {
			//cache manifest is only for environments that can have one
			if (environment == null
					|| !environment.canHaveCacheManifest()) {
				return;
			}
			CacheManifestMode cacheManifest = BuilderUtils
					.getCacheManifestMode(config.getAppDescriptor(), environment);

			// NO_USE and USER write nothing here; GENERATED rebuilds the manifest. In every mode
			// the call after the switch still creates a manifest in the application folder if none
			// exists yet.
			switch (cacheManifest) {
			case NO_USE:
			case USER:
				break;
		
			case GENERATED:
				generateCacheManifestAndCopyToSRC(outputDirectory, environment, isPreview);
				break;
			
			default:
				throw new Error("Untreated enum value: " + cacheManifest);
			}
			generateCacheManifestIfNotExist(outputDirectory, environment, isPreview);
		}
		catch (Exception e) {
			// Every failure, checked or not, is rethrown unchecked with only the message, so the
			// original stack trace is lost.
			throw new RalsalorBuildRuntimeException(e.getMessage());
		}

	}

	/**
	 * Generates a cache manifest in case the application folder does not
	 * contain one yet.
	 * 
	 * @param outputDirectory
	 * @param environment
	 * @param isPreview
	 * @throws IOException 
	 */
	private void generateCacheManifestIfNotExist(File outputDirectory, Environment environment, boolean isPreview) throws IOException {
		File cacheManifestFile = getCacheManifestFile(environment);
		// This runs even in USER mode, so a user-managed manifest is generated once when missing
		// and left alone afterwards.
		if (cacheManifestFile.exists() == false) {
			generateCacheManifestAndCopyToSRC(outputDirectory, environment, isPreview);
			// The path is built again after generation; setWritable ignores failure and only
			// affects a file that now exists.
			cacheManifestFile = getCacheManifestFile(environment);
			cacheManifestFile.setWritable(true);
		}

	}

	private File getCacheManifestFile(Environment environment) {
		return new File(new File(
				config.getApplicationFolder(), environment.getId()),
				"ralsalor.manifest");
	}

	private StringBuilder generateCacheManifestContent(File outputDirectory, Environment environment) throws UnsupportedEncodingException {

		PrintWriter pw = null;
		// The output directory is listed before the manifest is written, and files named
		// ralsalor.manifest are skipped so the manifest never lists itself.
		List<String> allWebResources = getAllResourcesRelativeToMainHTML(outputDirectory);
		// What do we want to generate:
		// 1. Embedded: NETWORK resources
		// 2. Web: CACHE resources followed by a NETWORK wildcard
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pw = new PrintWriter(new OutputStreamWriter(baos, "UTF-8"));

		pw.println("CACHE MANIFEST");
		pw.println("# Created: "
				+ GeneralUtil.getDateAsUTCString(new Date()));
		pw
				.println("# Modifying this file is possible only when the Cache Manifest value in the application descriptor is set to \"Managed by user\"");
		// Any other environment gets only the three header lines and no CACHE or NETWORK section.
		switch (environment) {
		case MOBILEWEBAPP:
			// For web: CACHE all resources
			appendResources(pw, allWebResources);
			pw.println("");
			pw.println("NETWORK:");
			pw.println("*");
			break;
		case EMBEDDED:
		
			// all resources are network resources
			pw.println("");
			pw.println("NETWORK:");
			appendResources(pw, allWebResources);
			break;
		default: // Do nothing
		}

		pw.flush();
		// The PrintWriter encodes as UTF-8, so decoding as UTF-8 keeps non-ASCII resource names intact.
		String cacheManifestContent = baos.toString("UTF-8");

		StringBuilder builder = new StringBuilder();
		builder.append(cacheManifestContent);

		return builder;
	}

	/**
	 * append resources to the pw writer.
	 * 
	 * @param pw
	 * @param allWebResources
	 */
	private void appendResources(PrintWriter pw, List<String> allWebResources) {
		for (String resource : allWebResources) {
			pw.println(resource);
		}
	}

	private void generateCacheManifestAndCopyToSRC(File outputDirectory,
			Environment environment, boolean isPreview) throws IOException {
        try {
            File cacheManifestFile = new File(outputDirectory, "ralsalor.manifest");
            StringBuilder cacheManifestContent = generateCacheManifestContent(
                    outputDirectory, environment);
            FileUtils.write(cacheManifestFile, cacheManifestContent.toString());

            // Copy the manifest to the application folder, backing up an existing one first.
            if (! isPreview) {
                File srcCacheManifest = getCacheManifestFile(environment);

                if (srcCacheManifest.exists()) {
                    logger.info("generateCacheManifestAndCopyToSRC", BACKUP_MANIFEST, "ralsalor.manifest", "ralsalor.manifest.bak");
                    File backupFile = new File(srcCacheManifest.getParentFile(), "ralsalor.manifest.bak");
                    // The backup overwrites any earlier ralsalor.manifest.bak, so only the last
                    // replaced manifest is kept.
                    FileUtils.copyFile(srcCacheManifest, backupFile);
                }
                // The target is made writable first so a read-only manifest from an earlier build
                // does not make the copy fail.
                srcCacheManifest.setWritable(true);
                FileUtils.copyFile(cacheManifestFile, srcCacheManifest);
            }
        } finally {

        }

    }

	private static List<String> getAllResourcesRelativeToMainHTML(
			File webResourceDir)  {
		List<File> resourcesFiles = FileUtilities.listFilesRecursive(webResourceDir);
		List<String> resources = new ArrayList<String>();
		for (File resource: resourcesFiles) {
			if (resource.getName().equalsIgnoreCase("ralsalor.manifest")) {
				continue;
			}
			// The path is cut just after the directory prefix and separator; for example, with the
			// directory /out and a file /out/js/app.js, the result is js/app.js.
			resources.add(resource.getAbsolutePath().substring(webResourceDir.getAbsolutePath().length() + 1));
		}

		// Sorting keeps the manifest order stable between builds regardless of the order in which
		// files are listed.
		Collections.sort(resources);

		// windows only: replace \ with /
		List<String> listToReturn = new ArrayList<String>();
		for (String resource : resources) {
			// Backslashes become forward slashes so the manifest holds URL-style paths on every
			// platform; sorting happens first, so the order follows the original separators.
			String resourceToAdd = resource.replace("\\", "/");
			listToReturn.add(resourceToAdd);
		}
		return listToReturn;
	}

}
