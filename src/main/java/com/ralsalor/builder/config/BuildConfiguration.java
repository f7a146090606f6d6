/*
 * Loads the build inputs of one application folder once, in the constructor. The application
 * descriptor is unmarshalled with JAXB. When build-settings.xml exists, each of its
 * per-environment optimization sections is turned into an OptimizationConfiguration keyed by
 * Environment. A descriptor that JAXB can't unmarshal, or a settings file that can't be read or
 * yields no model, ends construction with a RalsalorBuildRuntimeException. After that, callers
 * only read the results, and the optimization map stays empty when there is no settings file.
 */
package com.ralsalor.builder.config;

import com.ralsalor.build.settings.BuildSettingsDescriptor;
import com.ralsalor.build.settings.IncludeExcludeType;
import com.ralsalor.build.settings.OptimizationType;
import com.ralsalor.builder.config.optimization.OptimizationConfiguration;
import com.ralsalor.builder.exception.RalsalorBuildRuntimeException;
import com.ralsalor.common.status.Status;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.schema.build.settings.BuildSettingsParser;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;

/**
 * What the build of a hybrid application reads from its folder: the application descriptor
 * (application-descriptor.xml) and the optimizations of each environment in build-settings.xml,
 * which is optional.
 */
public class BuildConfiguration {

	private final File applicationFolder;
	private final AppDescriptor appDescriptor;
	/**
	 * Filled only by addOptimizations during construction, with one entry per environment whose
	 * settings section is present; the getter hands out this same map.
	 */
	private final Map<Environment, OptimizationConfiguration> environmentOptimizations = new HashMap<Environment, OptimizationConfiguration>();

	/**
	 * @throws RalsalorBuildRuntimeException if a file can't be read or is not valid
	 */
	public BuildConfiguration(File applicationFolder) {
		this.applicationFolder = applicationFolder;
		File descriptorFile = new File(applicationFolder, "application-descriptor.xml");
		try {
			// A new JAXBContext is created on each construction; JAXB errors are rethrown as the
			// unchecked build exception with the cause kept, so the constructor declares no
			// checked exception.
			appDescriptor = (AppDescriptor) JAXBContext.newInstance(AppDescriptor.class).createUnmarshaller().unmarshal(descriptorFile);
		} catch (JAXBException e) {
			throw new RalsalorBuildRuntimeException("Cannot read " + descriptorFile + ": " + e, e);
		}
		File buildSettingsFile = new File(applicationFolder, "build-settings.xml");
		// The settings file is optional: without it, no environment gets an optimization entry,
		// and this is not an error.
		if (buildSettingsFile.exists()) {
			readBuildSettings(buildSettingsFile);
		}
	}

	private void readBuildSettings(File buildSettingsFile) {
		BuildSettingsParser parser = new BuildSettingsParser();
		Status status;
		try {
			// The whole file is read as UTF-8 into a string before parsing; only an IOException
			// from reading it is wrapped here, while what the parser reports is checked below
			// through its model and status.
			status = parser.parse(new StringReaderFactory(FileUtils.readFileToString(buildSettingsFile, "UTF-8")), true);
		} catch (IOException e) {
			throw new RalsalorBuildRuntimeException("Cannot read " + buildSettingsFile + ": " + e.getMessage(), e);
		}
		BuildSettingsDescriptor settings = parser.getModel();
		// A null model is treated as an invalid file, and the status, rendered as JSON, carries
		// the parser's reasons into the message.
		if (settings == null) {
			throw new RalsalorBuildRuntimeException(buildSettingsFile + " is not valid: " + status.toJSON());
		}
		// Each settings section is stored under one Environment, and the desktop-browser section
		// is stored under EMBEDDED; an absent section adds no entry.
		addOptimizations(Environment.COMMON, settings.getCommon());
		addOptimizations(Environment.ANDROID, settings.getAndroid());
		addOptimizations(Environment.IPHONE, settings.getIphone());
		addOptimizations(Environment.IPAD, settings.getIpad());
		addOptimizations(Environment.BLACKBERRY10, settings.getBlackberry10());
		addOptimizations(Environment.MOBILEWEBAPP, settings.getMobileWebApp());
		addOptimizations(Environment.EMBEDDED, settings.getDesktopBrowser());
		addOptimizations(Environment.WINDOWS8, settings.getWindows8());
	}

	/**
	 * A present section always gets a map entry, even with neither minification nor concatenation,
	 * so a configured but empty environment differs from an unconfigured one.
	 */
	private void addOptimizations(Environment environment, OptimizationType optimization) {
		if (optimization == null) {
			return;
		}
		OptimizationConfiguration configuration = new OptimizationConfiguration();
		// The minification level and patterns are copied only when that element exists; otherwise
		// the configuration keeps whatever it starts with.
		if (optimization.getMinification() != null) {
			configuration.setMinificationLevel(optimization.getMinification().getLevel());
			configuration.addMinificationIncludes(patterns(optimization.getMinification().getIncludes()));
			configuration.addMinificationExcludes(patterns(optimization.getMinification().getExcludes()));
		}
		IncludeExcludeType concatenation = optimization.getConcatenation();
		if (concatenation != null) {
			configuration.addConcatenationIncludes(patterns(concatenation.getIncludes()));
			configuration.addConcatenationExcludes(patterns(concatenation.getExcludes()));
		}
		environmentOptimizations.put(environment, configuration);
	}

	/**
	 * @return the patterns of a comma- or space-separated list, none for null
	 */
	private static List<String> patterns(String list) {
		List<String> patterns = new ArrayList<String>();
		if (list != null) {
			for (String pattern : list.split("[,\\s]+")) {
				if (pattern.length() > 0) {
					patterns.add(pattern);
				}
			}
		}
		return patterns;
	}

	public File getApplicationFolder() {
		return applicationFolder;
	}

	public AppDescriptor getAppDescriptor() {
		return appDescriptor;
	}

	/**
	 * @return the optimizations of the environments that build-settings.xml configures
	 */
	public Map<Environment, OptimizationConfiguration> getEnvironmentOptimizations() {
		// The live map is returned, so a caller's changes show in later reads.
		return environmentOptimizations;
	}
}
